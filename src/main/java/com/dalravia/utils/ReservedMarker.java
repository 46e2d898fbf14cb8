/*
 * Declares an empty abstract class with no members of its own.
 */
package com.dalravia.utils;

public abstract class ReservedMarker {}

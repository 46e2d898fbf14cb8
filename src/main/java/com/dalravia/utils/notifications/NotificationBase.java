/*
 * Empty abstract base type with no members or behavior.
 */
package com.dalravia.utils.notifications;

public abstract class NotificationBase {
}

/*
 * Defines a config contract: read the current Config directly, or fetch it with a completion
 * argument.
 */
package ru.evtatia.sdk.kassa.payments.config;

import b9.c_2;

import ru.evtatia.sdk.kassa.payments.model.Config;

public interface ConfigService {

    Config getConfig();

    Object fetchConfig(c_2 completion);
}

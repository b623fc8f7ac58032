/*
 * Lifecycle states of a password policy; PasswordPolicy stores them by constant name, so renaming
 * one changes stored values.
 */
package com.beldero.platform.authn.core.password.policy;

public enum Status {
    active,
    inactive,
    deleted;
}

/*
 * Which command a pending player must use to authenticate.
 */
package me.dream82342.dreamyiplogging.auth;

public enum AuthState {
    REGISTER,
    LOGIN
}

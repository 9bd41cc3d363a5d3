/*
 * Reads the plugin's configuration and exposes the authentication timeout and every player-facing
 * text as named getters. Each text getter sends a key through one shared helper, which looks it up
 * under the "messages." section and returns a built-in English default when the key is absent. The
 * configuration object is stored, not copied, and every getter reads from it at call time. The
 * timeout is read from the top-level "timeout-seconds" key rather than from the messages section.
 */
package me.dream82342.dreamyiplogging.config;

import java.time.Duration;

import org.bukkit.configuration.file.FileConfiguration;

public final class PluginMessages {
    /**
     * Every getter queries this configuration on each call, so a value is never cached in this
     * class.
     */
    private final FileConfiguration config;

    public PluginMessages(FileConfiguration config) {
        this.config = config;
    }

    public Duration timeout() {
        // Clamped to at least one second, so a zero or negative setting cannot give an instant
        // timeout. A missing key gives 60 seconds. For example, "timeout-seconds: -5" yields
        // Math.max(1, -5) = 1 second.
        return Duration.ofSeconds(Math.max(1L, config.getLong("timeout-seconds", 60L)));
    }

    public String registerTitle() {
        return message("register-title", "Please Register!");
    }

    public String loginTitle() {
        return message("login-title", "Please Login!");
    }

    public String registerReminder() {
        return message("register-reminder", "Use /register {password} to register on the server!");
    }

    public String loginReminder() {
        return message("login-reminder", "Use /login {password} to login on the server!");
    }

    /**
     * The usage texts use separate keys from the reminders, even though their defaults are
     * identical, so the two can be configured independently.
     */
    public String registerUsage() {
        return message("register-usage", "Use /register {password} to register on the server!");
    }

    public String loginUsage() {
        return message("login-usage", "Use /login {password} to login on the server!");
    }

    public String registerSuccess() {
        return message("register-success", "You registered successfully!");
    }

    public String loginSuccess() {
        return message("login-success", "You logged in successfully!");
    }

    public String wrongPassword() {
        return message("wrong-password", "Wrong password!");
    }

    public String alreadyRegistered() {
        return message("already-registered", "You are already registered.");
    }

    public String alreadyAuthenticated() {
        return message("already-authenticated", "You are already authenticated.");
    }

    public String registerTimeoutKick() {
        return message("register-timeout-kick", "You took too long to register.");
    }

    public String loginTimeoutKick() {
        return message("login-timeout-kick", "You took too long to login.");
    }

    public String registerRequiredCommand() {
        return message("register-required-command", "Please register before using other commands.");
    }

    public String loginRequiredCommand() {
        return message("login-required-command", "Please login before using other commands.");
    }

    public String internalError() {
        return message("internal-error", "An internal authentication error happened. Please contact staff.");
    }

    public String passwordUsage() {
        return message("password-usage", "Use /password reset to change your password.");
    }

    public String passwordResetLoginRequired() {
        return message("password-reset-login-required", "You must be logged in before changing your password.");
    }

    public String passwordResetNoAccount() {
        return message("password-reset-no-account", "You need to register before changing your password.");
    }

    public String passwordResetAnvilTitle() {
        return message("password-reset-anvil-title", "Reset Password");
    }

    public String passwordResetInputName() {
        return message("password-reset-input-name", "Type new password");
    }

    public String passwordResetResultName() {
        return message("password-reset-result-name", "Confirm Password");
    }

    public String passwordResetInvalid() {
        return message("password-reset-invalid", "Type a new password in the anvil first.");
    }

    public String passwordResetSuccess() {
        return message("password-reset-success", "Your password was changed successfully!");
    }

    /**
     * Builds the full path by prefixing the section, e.g. "wrong-password" becomes
     * "messages.wrong-password". When that path is absent, getString returns the supplied
     * fallback.
     */
    private String message(String key, String fallback) {
        return config.getString("messages." + key, fallback);
    }
}

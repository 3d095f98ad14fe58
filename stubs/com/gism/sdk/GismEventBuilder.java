// Stand-in for the UC Gism SDK's event builders: the register and pay events GismSDK.onEvent
// logs.
package com.gism.sdk;

/**
 * Each builder keeps the last value set per field; build renders them as one text line that
 * GismEvent returns from toString, unset fields showing false, 0 or null.
 */
public final class GismEventBuilder {

    private GismEventBuilder() {
    }

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    /** A built event: its name and arguments as GismSDK.onEvent logs them. */
    public static final class GismEvent {

        private final String text;

        GismEvent(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static final class RegisterEventBuilder {

        private boolean success;
        private String type;

        RegisterEventBuilder() {
        }

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            this.type = type;
            return this;
        }

        public GismEvent build() {
            return new GismEvent("register isRegisterSuccess=" + success + " registerType=" + type);
        }
    }

    public static final class PayEventBuilder {

        private boolean success;
        private int amount;

        PayEventBuilder() {
        }

        public PayEventBuilder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public PayEventBuilder payAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public GismEvent build() {
            return new GismEvent("pay isPaySuccess=" + success + " payAmount=" + amount);
        }
    }
}

/*
 * Wraps a nested enum that maps five printer states to the int codes 0 to 4.
 */
package net.zalrobex.foxprinterdriversdk.pojo;

public class StatusQueryEnum {
    /**
     * print state type
     *
     */
    public enum PRINT_STATE_TYPE {
        PRINT_STATE_INIT(0),
        PRINT_STATE_READY(1),
        PRINT_STATE_SLEEP(2),
        PRINT_STATE_PRINTING(3),
        PRINT_STATE_ERROR(4);

        /**
         * Each code here equals the constant's ordinal(); for example, PRINT_STATE_ERROR is 4.
         * getValue returns this field, not ordinal(), so reordering the constants leaves the codes
         * unchanged.
         */
        public int value;

        PRINT_STATE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

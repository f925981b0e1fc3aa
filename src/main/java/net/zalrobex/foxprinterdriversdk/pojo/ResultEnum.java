package net.zalrobex.foxprinterdriversdk.pojo;

/**
 * Failures run from -1 to -25 and success is 0. Each code is unique, so an int maps back to at
 * most one constant. New codes must keep that.
 */
public enum  ResultEnum {
    SERVER_CONNECT_FAIL(-1), //server connect failed
    OUT_OF_MEMORY(-2), //app out of memory
    SERVER_CONNECT_BREAK(-3), //server connect break
    DATA_SEND_FAIL(-4), //data send failed
    INPUTSTREAM_CLOSE_FAIL(-5), //input stream close failed
    OUTPUTSTREAM_CLOSE_FAIL(-6),
    PRINTER_CURRENT_STATE_ISNOT_READY(-7), //printer current state is not ready
    DATA_RANGE_ERROR(-8), //data range is illegal
    IP_ADDRESS_ILLEGAL(-9), //ip address is illegal

    FILE_READ_FAILED(-10), //file read failed

    PRINTER_CURRENT_FW_IS_NEWEST(-11), //printer current firmware is the newest firmware

    SERVER_RESPONSE_FAIL(-12),
    SERVER_PARSING_DATA_FAIL(-13),
    PICTURE_DATA_IS_WRONG(-14), //picture data is wrong

    PRINTER_HAS_NOT_PRINT_JOB(-15), //printer has not print job

    PRINTER_PARAMETER_ERROR(-16),
    PRINTER_STATUS_QUERY_ERROR(-17), //printer status query error
    SOCKET_CREATE_FAIL(-18), //creating socket failed
    REMOTE_HOST_NOT_FOUND(-19),
    LOCAL_WIFI_IP_ADDRESS_GET_FAIL(-20), //getting local wifi ip address failed
    SOCKET_CLOSE_FAIL(-21),
    SDK_VERIFY_FAIL(-22),
    FIRMWARE_IS_NOT_DOWNLOADED(-23), //firmware is not downloaded
    HTTP_REQUEST_FAIL(-24),
    FILE_WRITE_FAILED(-25), //file write failed
    SERVER_PARSING_DATA_SUCCESS(0);

    /**
     * Use value, not ordinal(). SERVER_CONNECT_FAIL has ordinal 0 but value -1, and
     * SERVER_PARSING_DATA_SUCCESS has ordinal 25 but value 0.
     */
    public int value;

    ResultEnum(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }
}

/*
 * A serializable record of one database file: its name, date, size text and path.
 */
package com.zalrobex.foxinkjetprinter;

import java.io.Serializable;

public class DbInfo implements Serializable {
    public String name;
    public String date;
    public String size;

    public String path;

}

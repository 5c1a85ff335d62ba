// Stand-in for the platform's data-source SDK: a column of a table.
package com.pb.spectrum.iosdk.datasource;

public class Field {
    private final String name;
    private final String type;

    public Field(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}

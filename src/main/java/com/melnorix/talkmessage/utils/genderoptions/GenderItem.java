package com.melnorix.talkmessage.utils.genderoptions;

public class GenderItem implements c.e.b.a {

    private String name;
    private String value;

    public GenderItem(long id, String name, String value, String remark) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String a() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

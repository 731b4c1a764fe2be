// Stand-in for LiteOrm: AUTO_INCREMENT lets SQLite assign the key on insert, BY_MYSELF takes the field's value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF,
    AUTO_INCREMENT
}

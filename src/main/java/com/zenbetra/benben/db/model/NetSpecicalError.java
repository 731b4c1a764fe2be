/*
 * LiteOrm entity for table t_specical_error. Each row ties an error code and reason to a
 * description for one URL and HTTP method.
 */
package com.zenbetra.benben.db.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("t_specical_error")
public class NetSpecicalError {
    /**
     * The value is auto-incremented and assigned by LiteOrm on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    @NotNull
    public int _id;
    @Column("errorReasion")
    public String errorReasion;

    @Column("code")
    public String code;

    @Column("descrition")
    public String descrition;

    @Column("url")
    public String url;

    @Column("method")
    public String method;

    public NetSpecicalError() {
    }

    /**
     * Fallback built by QueryNetErrorUtil.queryNetSpecicalError when no row matches, leaving code,
     * url, method and description null.
     */
    public NetSpecicalError(String errorReasion) {
        this.errorReasion = errorReasion;
    }

    public NetSpecicalError(String code, String errorReasion, String descrition) {
        this.code = code;
        this.errorReasion = errorReasion;
        this.descrition = descrition;
    }
}

/*
 * LiteOrm entity for table t_common_error, where each row maps an error code and reason to a
 * description.
 */
package com.zenbetra.benben.db.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("t_common_error")
public class NetCommonError {
    /**
     * LiteOrm assigns this value on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    @NotNull
    public int _id;
    @Column("errorReasion")
    public String errorReasion;

    @Column("descrition")
    public String descrition;

    @Column("code")
    public String code;

    public NetCommonError() {
    }

    /**
     * QueryNetErrorUtil uses this when no row matches, so only the reason is set.
     */
    public NetCommonError(String errorReasion) {
        this.errorReasion = errorReasion;
    }
}

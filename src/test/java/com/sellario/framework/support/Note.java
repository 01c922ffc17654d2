/*
 * JPA entity for tests with its own generated Long id and an index on the text column. Its audit
 * fields come from SimpleModelWithAuditInfo, and setText lets a test change a saved note.
 */
package com.sellario.framework.support;

import com.sellario.framework.audit.SimpleModelWithAuditInfo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

@Entity
@Table(indexes = @Index(columnList = "text"))
public class Note extends SimpleModelWithAuditInfo {

    @Id
    @GeneratedValue
    private Long id;

    private String text;

    public Note() {
    }

    public Note(String text) {
        this.text = text;
    }

    public Long getId() {
        return id;
    }

    public void setText(String text) {
        this.text = text;
    }
}

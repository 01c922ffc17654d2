/*
 * Entity that the data-access and Kendo tests save and query, with an index on city and a String
 * id set through BaseModel.
 */
package com.sellario.framework.support;

import com.sellario.framework.core.model.BaseModel;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

@Entity
@Table(indexes = @Index(columnList = "city"))
public class Person extends BaseModel {

    private String name;
    private String city;
    /**
     * age is a Long, so grouped or aggregated ages come back as Long values such as 30L.
     */
    private Long age;
    private BigDecimal salary;
    private Date born;

    public Person() {
    }

    /**
     * For HqlBuilder's "select new Person(id , name)".
     */
    public Person(String id, String name) {
        setId(id);
        this.name = name;
    }

    /**
     * Salary is parsed from a String so its scale is kept: 1000.50 stays at scale 2. A text that
     * is not a number throws NumberFormatException.
     */
    public Person(String name, String city, long age, String salary, Date born) {
        this.name = name;
        this.city = city;
        this.age = age;
        this.salary = new BigDecimal(salary);
        this.born = born;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public Long getAge() {
        return age;
    }

    public BigDecimal getSalary() {
        return salary;
    }

    public Date getBorn() {
        return born;
    }
}

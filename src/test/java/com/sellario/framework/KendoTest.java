/*
 * Checks, against five saved Person rows, how a Kendo data-source request becomes a filtered,
 * sorted, grouped and paged result with aggregates. The rows come from saveRows inside each test's
 * transaction, which is rolled back afterwards, so no test sees another's rows. The find helpers
 * run one DsFilter through the shared PERSON model, sort by name and reduce the rows to names.
 * Because of that sort, every expected list below is in alphabetical order.
 */
package com.sellario.framework;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellario.framework.kendo.datasource.DsFilter;
import com.sellario.framework.kendo.datasource.DsRequest;
import com.sellario.framework.kendo.datasource.DsResult;
import com.sellario.framework.kendo.datasource.DsSort;
import com.sellario.framework.support.Person;
import com.sellario.framework.support.TestConfig;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import static com.sellario.framework.DataAccessTest.PERSON;
import static com.sellario.framework.DataAccessTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = TestConfig.class)
@Transactional
public class KendoTest {

    @Before
    public void saveRows() {
        // Two cities with two people each, plus Eve with no city and no birth date, who shows how
        // null columns are matched.
        new Person("Ann", "Paris", 30, "1000.50", Date.valueOf("2000-01-01")).save();
        new Person("Bob", "Paris", 40, "2000", Date.valueOf("1990-06-15")).save();
        new Person("Cid", "Rome", 50, "3000", Date.valueOf("1980-12-31")).save();
        new Person("Dee", "Rome", 25, "1500", Date.valueOf("2001-03-03")).save();
        new Person("Eve", null, 60, "500", null).save();
    }

    /**
     * ignoreCase is handed straight to the DsFilter; the result is sorted by name ascending.
     */
    private static List<String> find(String field, String operator, Object value, boolean ignoreCase) {
        return names(PERSON.<Person>find(new DsFilter(field, operator, value, ignoreCase), new DsSort("name")));
    }

    private static List<String> find(String field, String operator, Object value) {
        return find(field, operator, value, false);
    }

    @Test
    public void answersAKendoRequest() throws IOException {
        // The filter keeps age >= 25 with a city of PARIS (ignoring case) or Rome, which drops
        // only Eve. The key shop is not part of the Kendo request and is kept in getData. carrier
        // is passed through to the result.
        String json = "{\"take\":2,\"skip\":2,\"page\":2,\"pageSize\":2,"
                + "\"sort\":[{\"field\":\"name\",\"dir\":\"desc\"}],"
                + "\"filter\":{\"logic\":\"and\",\"filters\":[{\"field\":\"age\",\"operator\":\"gte\",\"value\":25},"
                + "{\"logic\":\"or\",\"filters\":[{\"field\":\"city\",\"operator\":\"eq\",\"value\":\"PARIS\",\"ignoreCase\":true},"
                + "{\"field\":\"city\",\"operator\":\"eq\",\"value\":\"Rome\"}]}]},"
                + "\"group\":[{\"field\":\"city\",\"dir\":\"asc\",\"aggregates\":[{\"field\":\"salary\",\"aggregate\":\"sum\"}]}],"
                + "\"aggregate\":[{\"field\":\"age\",\"aggregate\":\"max\"},{\"field\":\"salary\",\"aggregate\":\"average\"},"
                + "{\"field\":\"age\",\"aggregate\":\"min\"}],"
                + "\"carrier\":{\"note\":\"kept\"},\"shop\":\"s1\"}";
        DsRequest request = new ObjectMapper().readValue(json, DsRequest.class);
        assertEquals("s1", request.getData().get("shop"));

        DsResult result = request.toDsResult(Person.class);
        assertEquals(4, result.getTotal());
        assertEquals(4, request.total(Person.class));
        // Sorted by the group first, then by name descending: Bob, Ann | Dee, Cid; the page is the second.
        List<Map<String, Object>> groups = result.getData();
        // Both rows of the second page are Rome rows, so Paris is absent; with a single grouping
        // level hasSubgroups is false.
        assertEquals(1, groups.size());
        Map<String, Object> rome = groups.get(0);
        assertEquals("city", rome.get("field"));
        assertEquals("Rome", rome.get("value"));
        assertEquals(false, rome.get("hasSubgroups"));
        assertEquals(Arrays.asList("Dee", "Cid"), names((List<Person>) rome.get("items")));
        // Group aggregates cover only that group's rows: 3000 + 1500 = 4500.00. BigDecimal
        // equality checks scale, so 4500 without decimals would fail.
        assertEquals(new BigDecimal("4500.00"), sum(rome, "salary", "sum"));

        Map<String, Object> aggregates = result.getAggregates();
        // Request aggregates span all four filtered rows, not only the page: max age 50 (Cid), min
        // 25 (Dee), both Long.
        assertEquals(50L, sum(aggregates, "age", "max"));
        assertEquals(25L, sum(aggregates, "age", "min"));
        // (1000.50 + 2000 + 3000 + 1500) / 4 = 7500.50 / 4 = 1875.125, compared as a double within
        // 1e-9.
        assertEquals(1875.125, ((Number) sum(aggregates, "salary", "average")).doubleValue(), 1e-9);
        assertEquals(Collections.singletonMap("note", "kept"), result.getCarrier());
    }

    /**
     * A group map keeps its aggregates under the key aggregates, while result.getAggregates() is
     * itself that field map, so the holder is used as is when the key is absent.
     */
    private static Object sum(Map<String, Object> holder, String field, String aggregate) {
        Map<String, Object> aggregates = holder.containsKey("aggregates")
                ? (Map<String, Object>) holder.get("aggregates") : holder;
        return ((Map<String, Object>) aggregates.get(field)).get(aggregate);
    }

    @Test
    public void subgroupsNestUnderTheirGroup() throws IOException {
        // Paris leaves Ann (30) and Bob (40); the city group's items are age groups rather than
        // Person rows.
        DsRequest request = new ObjectMapper().readValue(
                "{\"group\":[{\"field\":\"city\"},{\"field\":\"age\"}],\"filter\":{\"field\":\"city\",\"operator\":\"eq\",\"value\":\"Paris\"}}",
                DsRequest.class);
        List<Map<String, Object>> groups = request.toDsResult(Person.class).getData();
        assertEquals(1, groups.size());
        assertEquals(true, groups.get(0).get("hasSubgroups"));
        assertEquals(Collections.emptyMap(), groups.get(0).get("aggregates"));
        List<Map<String, Object>> ages = (List<Map<String, Object>>) groups.get(0).get("items");
        // The first age group holds 30 as a Long, and the second holds only Bob.
        assertEquals(30L, ages.get(0).get("value"));
        assertEquals(Arrays.asList("Bob"), names((List<Person>) ages.get(1).get("items")));
    }

    @Test
    public void operatorFamilies() {
        assertEquals(Arrays.asList("Dee"), find("age", "lt", 30));
        assertEquals(Arrays.asList("Ann", "Bob", "Cid", "Eve"), find("age", "neq", 25));
        assertEquals(Arrays.asList("Bob"), find("name", "startswith", "B"));
        // doesnotcontain is case-sensitive here: Dee and Eve hold a lowercase e and drop out.
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), find("name", "doesnotcontain", "e"));
        assertEquals(Arrays.asList("Eve"), find("city", "isnull", null));
        assertEquals(Arrays.asList("Ann", "Bob", "Cid", "Dee"), find("city", "isnotempty", null));
        assertEquals(Arrays.asList("Ann", "Cid"), find("age", "in", Arrays.asList(30, 50)));
        // notin Paris returns Cid and Dee but not Eve, so a null city does not satisfy notin.
        assertEquals(Arrays.asList("Cid", "Dee"), find("city", "notin", new String[] {"Paris"}));
    }

    @Test
    public void ignoreCaseMatchesStringsCaseInsensitively() {
        assertEquals(Collections.emptyList(), find("name", "contains", "AN"));
        assertEquals(Arrays.asList("Ann"), find("name", "contains", "AN", true));
        assertEquals(Arrays.asList("Cid", "Dee"), find("city", "eq", "rome", true));
    }

    @Test
    public void valuesTakeThePropertysType() {
        // String values are converted to the Date type of born, both as a plain date and as an ISO
        // instant with Z; Eve's null date matches neither.
        assertEquals(Arrays.asList("Ann", "Dee"), find("born", "gte", "1995-01-01"));
        assertEquals(Arrays.asList("Dee"), find("born", "gt", "2000-06-01T00:00:00.000Z"));
        assertEquals(Arrays.asList("Bob", "Cid"), find("salary", "gt", 1500.0));
        // The String 1000.5 equals the stored 1000.50 numerically, so scale does not matter in the
        // query.
        assertEquals(Arrays.asList("Ann"), find("salary", "eq", "1000.5"));
    }

    @Test
    public void anUnknownOperatorIsRefused() {
        try {
            // An operator outside the known list must raise IllegalArgumentException naming it,
            // rather than give an empty result.
            find("name", "like", "A");
            fail("an unknown operator must be refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("Unknown filter operator: like", expected.getMessage());
        }
    }
}

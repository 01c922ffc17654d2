/*
 * Integration tests for the data access layer, run against the TestConfig context. Each test runs
 * in a transaction that Spring rolls back. The before-method saves three people: Ann, 30, in
 * Paris; Bob, 40, in Paris; Cid, 50, in Rome. Every expected list, count and page below is traced
 * from those rows. The tests call static-style data methods through the shared PERSON instance,
 * and also through ICommonDao, PersonDao and PersonService. They cover HQL, map-built conditions,
 * native SQL, Criteria, Kendo filters and paging.
 */
package com.sellario.framework;

import com.sellario.framework.core.dao.ICommonDao;
import com.sellario.framework.core.dao.util.ConditionBuilder;
import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.page.Page;
import com.sellario.framework.kendo.datasource.DsConst;
import com.sellario.framework.kendo.datasource.DsFilter;
import com.sellario.framework.kendo.datasource.DsSort;
import com.sellario.framework.support.Person;
import com.sellario.framework.support.PersonDao;
import com.sellario.framework.support.PersonService;
import com.sellario.framework.support.TestConfig;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cglib.proxy.Enhancer;
import org.springframework.cglib.proxy.NoOp;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = TestConfig.class)
@Transactional
public class DataAccessTest {

    /** Any instance serves as the handle of the class's data methods. */
    static final Person PERSON = new Person();

    @Autowired
    private ICommonDao commonDao;
    @Autowired
    private PersonService personService;
    @Autowired
    private PersonDao personDao;

    @Before
    public void saveRows() {
        new Person("Ann", "Paris", 30, "1000.50", Date.valueOf("2000-01-01")).save();
        new Person("Bob", "Paris", 40, "2000", Date.valueOf("1990-06-15")).save();
        new Person("Cid", "Rome", 50, "3000", Date.valueOf("1980-12-31")).save();
        // Native SQL does not flush the session by itself.
        PERSON.hibernateSession().flush();
    }

    /**
     * Flattens entities to their names in list order, so the assertions compare both order and
     * content.
     */
    static List<String> names(List<Person> persons) {
        List<String> names = new ArrayList<String>();
        for (Person person : persons) {
            names.add(person.getName());
        }
        return names;
    }

    @Test
    public void entityCrudThroughSimpleModel() {
        Session session = PERSON.hibernateSession();
        Person dan = new Person("Dan", "Oslo", 20, "500", null);
        // save returns the same instance and assigns its id.
        assertSame(dan, dan.save());
        assertNotNull(dan.getId());
        // Flushing and clearing after each step makes the next read go to the database rather than
        // the session cache.
        session.flush();
        session.clear();

        dan.setName("Dana");
        dan.update();
        session.flush();
        session.clear();
        assertEquals("Dana", PERSON.<Person, String>get(dan.getId()).getName());

        session.clear();
        dan.setName("Danny");
        dan.merge();
        session.flush();
        session.clear();
        Person found = PERSON.findByPk(dan.getId());
        assertEquals("Danny", found.getName());
        // A CGLIB subclass of Person must serve as a handle too; the lookup still resolves to
        // Person rows.
        Person enhanced = (Person) Enhancer.create(Person.class, NoOp.INSTANCE);
        assertEquals("Danny", enhanced.<Person, String>get(dan.getId()).getName());
        // The count is 4: the three saved rows plus Dan.
        assertEquals(4, PERSON.countAll());

        found.delete();
        // Deleting Danny, then Ann by id, leaves Bob and Cid.
        PERSON.delete(PERSON.<Person>findFirst("from Person where name = ?", "Ann").getId());
        assertEquals(Arrays.asList("Bob", "Cid"), names(PERSON.<Person>listAll()));
    }

    @Test
    public void hqlQueries() {
        assertEquals(Arrays.asList("Ann", "Bob"), names(PERSON.<Person>find("from Person where city = ? order by name", "Paris")));
        assertEquals("Cid", PERSON.<Person>findFirst("from Person order by age desc").getName());
        // The count drops the ORDER BY, which a count query can't carry.
        assertEquals(2, PERSON.count("from Person where city = ? order by name", "Paris"));

        // Page 2 of size 2 over three rows holds only the third row, Cid, with a previous page and
        // no next.
        Page<Person> last = PERSON.paginate("from Person order by name", 2, 2);
        assertEquals(Arrays.asList("Cid"), names(last.getItems()));
        assertEquals(3, last.getTotal());
        assertEquals(2, last.getIndex());
        assertTrue(last.isHasPre());
        assertFalse(last.isHasNext());
        // The select and from parts are passed apart, so the count can use the from part alone.
        Page<String> first = PERSON.paginate2("select p.name", "from Person p order by p.name", 1, 2);
        assertEquals(Arrays.asList("Ann", "Bob"), first.getItems());
        assertTrue(first.isHasNext());

        // executeUpdate returns the number of rows changed: Ann and Bob.
        assertEquals(2, PERSON.executeUpdate("update Person set city = ? where city = ?", "Lyon", "Paris"));
        assertEquals(2, PERSON.count("from Person where city = ?", "Lyon"));
    }

    @Test
    public void hqlConditionsFromAMap() {
        StringBuffer hql = new StringBuffer("from Person where 1=1 ");
        Map<String, Object> input = new LinkedHashMap<String, Object>();
        // The test expects ge_age to mean age >= 40 and ct_name_city to mean that name or city
        // contains "o". Bob passes by name, Cid by Rome, and Ann fails on age.
        input.put("ge_age", 40L);
        input.put("ct_name_city", "o");
        Map<String, Object> params = new HashMap<String, Object>();
        ConditionBuilder.genHqlParamByMap(input, hql, params);
        assertEquals(Arrays.asList("Bob", "Cid"), names(PERSON.<Person>find(hql + " order by name", params)));

        hql = new StringBuffer("from Person where 1=1 ");
        input.clear();
        params.clear();
        // A list value with no prefix becomes an in-condition, and with ne a not-in condition. Age
        // in {30, 50} keeps Ann and Cid; the name not in {Cid, Dan} leaves Ann.
        input.put("age", Arrays.asList(30L, 50L));
        input.put("ne_name", Arrays.asList("Cid", "Dan"));
        ConditionBuilder.genHqlParamByMap(input, hql, params);
        assertEquals(Arrays.asList("Ann"), names(PERSON.<Person>find(hql.toString(), params)));
        // Rebinding the same named parameter to an array {40, 50} reuses the HQL and now yields
        // Bob alone, since Cid is still excluded by name.
        params.put("age", new Object[] { 40L, 50L });
        assertEquals(Arrays.asList("Bob"), names(PERSON.<Person>find(hql.toString(), params)));

        hql = new StringBuffer("from Person p where 1=1 ");
        params.clear();
        // A key that already carries the alias p. is used as the property path.
        ConditionBuilder.genHqlParamByMap(Collections.<String, Object>singletonMap("p.name", "Cid"), hql, params);
        assertEquals(Arrays.asList("Cid"), names(PERSON.<Person>find(hql.toString(), params)));
    }

    @Test
    public void loadsChosenColumnsById() {
        Person cid = PERSON.findFirst("from Person where name = ?", "Cid");
        // Clearing the session keeps the fully loaded Cid in the session cache from being
        // returned.
        PERSON.hibernateSession().clear();
        Person loaded = commonDao.findByIdLoadColumns(Person.class, cid.getId(), "id", "name");
        assertEquals("Cid", loaded.getName());
        assertEquals(cid.getId(), loaded.getId());
        // Only id and name are loaded, so the other properties stay null.
        assertNull(loaded.getCity());
    }

    @Test
    public void nativeSqlQueries() {
        // Native rows come back as maps keyed by column name.
        List<Map> rows = PERSON.sqlFind("select name, age from person where city = ? order by name", "Paris");
        assertEquals("Ann", rows.get(0).get("name"));
        assertEquals(2, PERSON.sqlCount("from person where city = ? order by name", "Paris"));
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), names(PERSON.<Person>sqlFindEntity("select * from person order by name")));
        // Column aliases are mapped onto bean properties; id was not selected, so it stays null.
        List<Person> views = PERSON.sqlFindView("select name as name, city as city from person order by age", Person.class);
        assertEquals("Ann", views.get(0).getName());
        assertEquals("Paris", views.get(0).getCity());
        assertNull(views.get(0).getId());
        assertEquals("Cid", PERSON.sqlFindFirst("select name from person order by name desc").get("name"));
        assertEquals("Bob", PERSON.<Person>sqlFindFirstEntity("select * from person where age = ?", 40).getName());
        // Only the first column of the first row is returned: Cid's name, not the age.
        assertEquals("Cid", PERSON.sqlFindFirstColumn("select name, age from person where age > ?", 45));
        assertEquals(3L, PERSON.<Number>sqlFindFirstColumn("select count(*) from person").longValue());
        // No matching row gives null rather than an exception.
        assertNull(PERSON.sqlFindFirstColumn("select name from person where age > ?", 99));

        // Index 0 here gives the first page, as index 1 does in the other page calls: two of three
        // rows, with a next page.
        Page<Map> page = PERSON.sqlPaginate("select name", "from person order by name", 0, 2);
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getItems().size());
        assertTrue(page.isHasNext());
        // The trailing "p" names the alias of the entity in the select.
        Page<Person> entities = PERSON.sqlPaginateEntity2("select p.*", "from person p order by p.name", 2, 2, "p");
        assertEquals(Arrays.asList("Cid"), names(entities.getItems()));
        assertEquals(2, entities.getIndex());
        Page<Person> views2 = PERSON.sqlPaginateView2("select name as name", "from person order by name", 1, 2);
        assertEquals(Arrays.asList("Ann", "Bob"), names(views2.getItems()));

        // The native delete removes Ann and Bob, leaving Cid.
        assertEquals(2, PERSON.sqlExecuteUpdate("delete from person where city = ?", "Paris"));
        assertEquals(1, PERSON.sqlCount("from person"));
    }

    @Test
    public void criteriaQueries() {
        // With name descending and a page size of 1, the first page holds Bob; the total still
        // counts both Paris rows.
        Page<Person> page = PERSON.page(new ConditionQuery().add(Restrictions.eq("city", "Paris")),
                new OrderBy().add(Order.desc("name")), 0, 1);
        assertEquals(Arrays.asList("Bob"), names(page.getItems()));
        assertEquals(2, page.getTotal());
        assertTrue(page.isHasNext());

        assertEquals(2, PERSON.count(new DsFilter("city", DsConst.EQUAL, "Paris")));
        // Kendo's Integer is bound as the Long of the age field.
        assertEquals(Arrays.asList("Cid", "Bob"),
                names(PERSON.<Person>find(new DsFilter("age", DsConst.GREAT_THAN, 35), new DsSort("name", DsConst.DESC))));
    }

    @Test
    public void perEntityDaoAndService() {
        // The service takes an HQL fragment that starts with "and", along with its page index,
        // size and parameters.
        Page<Person> paris = personService.page(" and city = ? order by name desc", 0, 10, "Paris");
        assertEquals(2, paris.getTotal());
        assertEquals(Arrays.asList("Bob", "Ann"), names(paris.getItems()));
        // A collection bound to a named parameter expands into the in-list. No Oslo row exists
        // yet, so only Cid matches.
        assertEquals(Arrays.asList("Cid"), names(personDao.<Person>list("from Person where city in (:y)",
                Collections.singletonMap("y", Arrays.asList("Rome", "Oslo")))));
        // Person's @Table names no table, so the class name is the SQL table.
        assertEquals(1, personDao.mapListByNative(personDao.SQL_LIST_ALL + "and city = ?", "Rome").size());

        // Eve makes four rows; after deleteByPK, exists is false and three rows remain.
        Person eve = personService.save(new Person("Eve", "Oslo", 60, "100", null));
        assertEquals(4, personDao.countAll());
        personService.deleteByPK(eve.getId());
        assertFalse(personDao.exists(eve.getId()));
        assertEquals(3, personService.listAll().size());
    }

    @Test
    public void translatesHqlToSql() {
        // The SQL is lowercased, so the checks don't depend on how the generated SQL spells case.
        String sql = PERSON.transHqlToSql("from Person where name = 'Ann'").toLowerCase();
        assertTrue(sql, sql.startsWith("select") && sql.contains("from person") && sql.contains("name='ann'"));
    }
}

/*
 * Unit tests with no Spring context or database. They cover paging arithmetic, the notBlank string
 * check and removal of a trailing ORDER BY. They also cover the key prefixes by which
 * ConditionBuilder turns a map into an HQL condition with named parameters.
 */
package com.sellario.framework;

import com.sellario.framework.core.dao.util.ConditionBuilder;
import com.sellario.framework.core.page.Page;
import com.sellario.framework.core.page.PageUtil;
import com.sellario.framework.kit.DbKit;
import com.sellario.framework.kit.StrKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RulesTest {

    /**
     * Checks the 1-based page number and whether a previous and a next page exist.
     */
    private static void assertPage(Page<?> page, int index, boolean hasPre, boolean hasNext) {
        assertEquals(index, page.getIndex());
        assertEquals(hasPre, page.isHasPre());
        assertEquals(hasNext, page.isHasNext());
    }

    @Test
    public void singlePageIndexAndFlagsAtTheEdges() {
        List<String> items = Collections.singletonList("row");
        // With 25 rows and size 10 there are three pages. Offset 0 is page 1 with a next page, and
        // offset 20 is page 3 with none.
        assertPage(PageUtil.getPage(0, 10, items, 25), 1, false, true);
        assertPage(PageUtil.getPage(20, 10, items, 25), 3, true, false);
        // Past the last page the index falls back to 1.
        assertPage(PageUtil.getPage(30, 10, items, 25), 1, false, true);
        // A size below 1 takes the default of 20: 25 rows make two pages.
        assertPage(PageUtil.getPage(20, 0, items, 25), 2, true, false);
        // No rows still give page 1, with neither a previous nor a next page.
        assertPage(PageUtil.getPage(0, 10, items, 0), 1, false, false);
    }

    @Test
    public void inMemoryPagesSliceTheList() {
        List<Integer> all = new ArrayList<Integer>();
        for (int i = 0; i < 25; i++) {
            all.add(i);
        }
        // Given the whole list, getPage slices it itself and takes the list size as the total.
        Page<Integer> middle = PageUtil.getPage(10, 10, all);
        assertEquals(all.subList(10, 20), middle.getItems());
        assertEquals(25, middle.getTotal());
        assertPage(middle, 2, true, true);
        // Offset 25 equals the list size yet still yields the last page, items 20 to 24. Offset 99
        // falls back to the first page.
        Page<Integer> last = PageUtil.getPage(25, 10, all);
        assertEquals(all.subList(20, 25), last.getItems());
        assertPage(last, 3, true, false);
        assertEquals(all.subList(0, 10), PageUtil.getPage(99, 10, all).getItems());
        assertEquals(Collections.emptyList(), PageUtil.getPage(0, 10, new ArrayList<Integer>()).getItems());
    }

    @Test
    public void notBlankNeedsEveryStringFilled() {
        // True only when at least one string is given and every one is neither null nor blank.
        assertTrue(StrKit.notBlank("a", "b"));
        assertFalse(StrKit.notBlank("a", " "));
        assertFalse(StrKit.notBlank("a", null));
        assertFalse(StrKit.notBlank());
        assertFalse(StrKit.notBlank((String[]) null));
    }

    @Test
    public void dropsOnlyTheFinalOrderBy() {
        // The space before ORDER BY is kept, and the clause is matched in any case and across line
        // breaks. Only a top-level ORDER BY goes: one inside parentheses stays, and border_by is
        // not a match.
        assertEquals("from A where x = 1 ", DbKit.replaceFormatSqlOrderBy("from A where x = 1 order by x desc"));
        assertEquals("from A ", DbKit.replaceFormatSqlOrderBy("from A ORDER\n  By x, y"));
        String inner = "from A where id in (select id from B order by y)";
        assertEquals(inner, DbKit.replaceFormatSqlOrderBy(inner));
        assertEquals("from (select * from B order by y) t ",
                DbKit.replaceFormatSqlOrderBy("from (select * from B order by y) t order by z"));
        assertEquals("from A where border_by = 1", DbKit.replaceFormatSqlOrderBy("from A where border_by = 1"));
    }

    @Test
    public void conditionBuilderPrefixes() {
        Map<String, Object> input = new LinkedHashMap<String, Object>();
        input.put("ne_a", 1);
        input.put("gt_b", 2);
        input.put("lt_c", 3);
        input.put("ge_d", 4);
        input.put("le_e", 5);
        // ct_ with several names joins them with or under one parameter. The like prefixes wrap
        // the value in % on each open side.
        input.put("ct_f_g", "x");
        input.put("nct_h", "y");
        input.put("sw_i", "z");
        input.put("ew_j", "w");
        // A collection, or an array under ne_, becomes in or not in, with the whole key as the
        // parameter name.
        input.put("k", Arrays.asList(1, 2));
        input.put("ne_l", new Object[] {3});
        StringBuffer hql = new StringBuffer();
        Map<String, Object> params = new HashMap<String, Object>();
        ConditionBuilder.genHqlParamByMap(input, hql, params);
        assertEquals(" and a <> :ne_a and b > :gt_b and c < :lt_c and d >= :ge_d and e <= :le_e"
                + " and (f like :ct_f_g or g like :ct_f_g) and h not like :nct_h and i like :sw_i and j like :ew_j"
                + " and k in ( :k) and l not in ( :ne_l)", hql.toString());
        assertEquals("%x%", params.get("ct_f_g"));
        assertEquals("%y%", params.get("nct_h"));
        assertEquals("z%", params.get("sw_i"));
        assertEquals("%w", params.get("ew_j"));
        assertEquals(1, params.get("ne_a"));

        input.clear();
        // Keys end up as field text in the HQL, so a key that is not a plain name must raise
        // IllegalArgumentException.
        input.put("a = 1 or 1", 1);
        try {
            ConditionBuilder.genHqlParamByMap(input, hql, params);
            fail("a key that is not a name must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}

package com.sellario.framework;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellario.framework.core.util.JsonUtil;
import com.sellario.framework.core.web.json.XjjJsonFilter;
import com.sellario.framework.core.web.json.XjjJsonFilters;
import com.sellario.framework.kit.JsonKit;
import com.sellario.framework.support.Person;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JsonTest {

    private static final ObjectMapper JACKSON = new ObjectMapper();

    @JsonIgnoreProperties("secret")
    interface HideSecret {
    }

    public static class Plain {
        public String getName() {
            return "acc";
        }

        public String getSecret() {
            return "s3cret";
        }
    }

    @XjjJsonFilter(mixin = HideSecret.class, target = Account.class)
    public static class Account extends Plain {
    }

    @XjjJsonFilter(mixin = HideSecret.class)
    public static class OwnAccount extends Plain {
    }

    @XjjJsonFilters(@XjjJsonFilter(mixin = HideSecret.class))
    public static class ListedAccount extends Plain {
    }

    public static class Node {
        private final Node child;

        Node(Node child) {
            this.child = child;
        }

        public Node getChild() {
            return child;
        }

        public boolean isLeaf() {
            return child == null;
        }
    }

    @Test
    public void jsonKitOutputReadsBackToTheSameValues() throws IOException {
        String text = "say \"hi\" \\ back\n\t\u0001 中文";
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("text", text);
        map.put("list", Arrays.asList(1, 2.5, true, null));
        map.put("date", Timestamp.valueOf("2020-01-02 03:04:05"));
        map.put("bean", new Account());
        map.put("array", new int[] {7, 8});

        Map<?, ?> back = JACKSON.readValue(JsonKit.toJson(map), Map.class);
        assertEquals(text, back.get("text"));
        assertEquals(Arrays.asList(1, 2.5, true, null), back.get("list"));
        assertEquals("2020-01-02 03:04:05", back.get("date"));
        assertEquals("s3cret", ((Map<?, ?>) back.get("bean")).get("secret"));
        assertEquals(Arrays.asList(7, 8), back.get("array"));
    }

    @Test
    public void jsonKitWritesNullBelowTheDepth() throws IOException {
        Node tree = new Node(new Node(new Node(null)));
        assertEquals("{\"child\":{\"child\":null,\"leaf\":false},\"leaf\":false}", JsonKit.toJson(tree, 2));
        Map<?, ?> full = JACKSON.readValue(JsonKit.toJson(tree), Map.class);
        assertEquals(true, ((Map<?, ?>) ((Map<?, ?>) full.get("child")).get("child")).get("leaf"));
        assertEquals("null", JsonKit.toJson(Arrays.asList(1), 0));
    }

    @Test
    public void jsonUtilAppliesTheDeclaredMixin() throws IOException {
        String json = JsonUtil.toJson(new Account());
        assertEquals("{\"name\":\"acc\"}", json);
        // Without a target the mixin applies to the value's own class, and to no other.
        assertEquals(json, JsonUtil.toJson(new OwnAccount()));
        assertEquals(json, JsonUtil.toJson(new ListedAccount()));
        assertTrue(JsonUtil.toJson(new Plain()).contains("s3cret"));
    }

    @Test
    public void modelToJson() throws IOException {
        Person ann = new Person("Ann", "Paris", 30, "1000.50", new Date(0));
        Map<?, ?> jackson = JACKSON.readValue(ann.toJson(), Map.class);
        Map<?, ?> kit = JACKSON.readValue(ann.toJson(1), Map.class);
        for (Map<?, ?> json : Arrays.asList(jackson, kit)) {
            assertEquals("Ann", json.get("name"));
            assertEquals(30, json.get("age"));
            assertEquals(1000.50, json.get("salary"));
            assertTrue(json.containsKey("id"));
            assertNull(json.get("id"));
        }
        assertFalse(jackson.containsKey("class"));
        assertFalse(kit.containsKey("class"));
    }
}

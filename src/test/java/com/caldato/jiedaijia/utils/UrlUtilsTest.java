/*
 * Checks UrlUtils.URLRequest on a percent-encoded query with three parameters, a one-parameter
 * query, a URL with no query and null.
 */
package com.caldato.jiedaijia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldato.jiedaijia.ServerTestCase;

import java.util.Map;

import org.junit.Test;

public class UrlUtilsTest extends ServerTestCase {

    /** The query's values, decoded (HomeAdapter reads param as JSON); no query gives an empty map. */
    @Test
    public void readsQueryParameters() {
        Map<String, String> map = UrlUtils.URLRequest(
                "http://app.example/a?pattern=native&type=product&param=%7B%22id%22%3A3%7D");
        // Exactly three pairs, and the encoded param value comes back decoded to {"id":3}.
        assertEquals(3, map.size());
        assertEquals("native", map.get("pattern"));
        assertEquals("{\"id\":3}", map.get("param"));
        assertEquals("12", UrlUtils.URLRequest("http://app.example/p?id=12").get("id"));
        assertTrue(UrlUtils.URLRequest("http://app.example/a").isEmpty());
        // null gives an empty map, not an exception.
        assertTrue(UrlUtils.URLRequest(null).isEmpty());
    }
}

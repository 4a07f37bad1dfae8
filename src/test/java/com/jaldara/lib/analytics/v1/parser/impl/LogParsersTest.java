package com.jaldara.lib.analytics.v1.parser.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.market.extend.analytics.v2.AnalyticsType;
import com.solsatra.market.extend.analytics.v2.domain.AppData;

import org.junit.Test;

public class LogParsersTest {

    @Test
    public void csvRowPutsTheEventFieldsFirstAndTimeLastAndJsonNamesThem() {
        AppData event = new AppData(AnalyticsType.ROOT_MARKET, AnalyticsType.EVENT_SEARCH, 7);
        event.setTitle("two\u0001lines\nhere");
        event.setId(42);
        event.setTime(1234L);
        event.setModel("Pixel");

        String row = new CsvLogParser().parse(event);
        assertTrue(row.endsWith("\u00011234\n"));
        String[] cells = row.trim().split("\u0001", -1);
        // AppData: eventId title packagename versionName versionCode id; BaseLogBean: 12; LogBean: time
        assertEquals(19, cells.length);
        assertEquals("200002|two lines here||", cells[0] + "|" + cells[1] + "|" + cells[2] + "|" + cells[3]);
        assertEquals("42", cells[5]);
        assertEquals("7", cells[6]);
        assertEquals("Pixel", cells[9]);

        String json = new JSONLogParser().parse(event);
        assertTrue(json, json.contains("\"eventId\":\"200002\"") && json.contains("\"time\":1234"));
    }
}

package com.fenvatro.lijiangly;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import lst.resolution.CSmain;

import org.junit.Test;

/** The scraping library's command-line main reads the news page through the web stand-in. */
public class MainsTest extends AppTest {
	@Test
	public void csMainPrintsTheArticle() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			CSmain.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.startsWith("丽江古城迎来旅游旺季\n\n五一假期，丽江古城共接待游客十二万人次"));
		assertTrue(text, text.contains("古城管理部门增派了志愿者，在四方街等地为游客指路。"));
	}
}

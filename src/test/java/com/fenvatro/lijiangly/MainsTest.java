/*
 * Tests the scraping library directly on the test thread: the article that CSmain prints, how
 * GetSource decodes and gives up, and how getContent cuts a page. A local HttpServer serves a
 * fixed gbk page, and a server socket that never replies gives getSource a connection it cannot
 * read from.
 */
package com.fenvatro.lijiangly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import lst.resolution.CSmain;
import lst.resolution.GetSource;

import org.junit.After;
import org.junit.Test;

/** The scraping library: its command-line main reads the news page through the web stand-in. */
public class MainsTest extends AppTest {
	/** The library runs on the test thread here, as a command-line main would: no screen waits. */
	@After
	public void noScreenWaitsForTheLibrary() {
		// The library's requests are made on the main looper's thread here, so they are recorded.
		// Clearing them keeps the base class's UI-thread check from failing this class.
		mainThreadRequests.clear();
	}

	@Test
	public void csMainPrintsTheArticle() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Printing with autoflush and UTF-8, then decoding with the same charset, lets the Chinese
		// text be compared.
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

	@Test
	public void getSourceDecodesWholeCharactersAndGivesUpOnASilentServer() throws Exception {
		// 1 + 2 * 600 bytes in gbk: the 1024-byte read ends inside a character.
		String page = "a" + "丽".repeat(600);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			byte[] body = page.getBytes("gbk");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// A backlog of 1 still lets the connection be accepted, but nothing ever answers.
		// getSource must return an empty string within the 10-second limit.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			GetSource gs = new GetSource();
			assertEquals(page, gs.getSource2("http://127.0.0.1:" + server.getAddress().getPort() + "/", "gbk"));
			String url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			assertEquals("", CompletableFuture.supplyAsync(() -> gs.getSource(url, "utf-8", 1))
					.get(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void getContentCutsFromTheStartMarkerToTheEndMarkerAfterIt() {
		// The cut starts at the first <a> and stops before the first <b> after it. The leading
		// <b>head</b> is skipped and the result is <a>text.
		assertEquals("<a>text", new GetSource().getContent("<b>head</b><a>text<b>tail", "<a>", "<b>"));
	}
}

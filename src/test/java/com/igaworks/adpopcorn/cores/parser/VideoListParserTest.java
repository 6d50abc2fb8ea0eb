/*
 * Checks that VideoListParser.parseAdDetail maps each field of a video detail reply onto
 * VideoCampaign, and what remains on failed or unparsable replies.
 */
package com.igaworks.adpopcorn.cores.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igaworks.adpopcorn.cores.AdPopcornManager;
import com.igaworks.adpopcorn.cores.model.VideoCampaign;

import org.junit.After;
import org.junit.Test;

public class VideoListParserTest {

	/**
	 * parseAdDetail sets the static AdPopcornManager.isStaging from IsTest, so the flag is cleared
	 * after each test to keep it from reaching other tests.
	 */
	@After
	public void liveAgain() {
		AdPopcornManager.isStaging = false;
	}

	@Test
	public void detailFieldsAndFailureKept() {
		VideoCampaign vc = VideoListParser.parseAdDetail("{\"Result\":true,\"ResultCode\":1,\"ResultMsg\":\"ok\",\"IsTest\":true,"
				+ "\"Name\":\"Run Go trailer\",\"Desc\":\"Run faster.\",\"VideoURL\":\"https://cdn.ads.example/v.mp4\","
				+ "\"RedirectURL\":\"https://store.ads.example/run1\",\"LandscapeImageURL\":\"https://img.ads.example/l.png\","
				+ "\"IconImageURL\":\"https://img.ads.example/i.png\",\"AverageRating\":4.5,\"NumberOfDownloads\":null,"
				+ "\"ADType\":2,\"ClickAction\":\"install\",\"Auth\":\"vid-auth-1\",\"Key\":\"video-1\",\"AutoRedirect\":true,"
				+ "\"SkipAllowSeconds\":5,\"VideoImpressionURL\":\"https://report.ads.example/i\",\"MoreClickReportURL\":\"https://report.ads.example/c\"}");
		assertTrue(vc.isResult());
		// IsTest true switches the shared staging flag rather than a field of the campaign.
		assertTrue(AdPopcornManager.isStaging);
		assertEquals("Run Go trailer", vc.getCampaignName());
		assertEquals("Run faster.", vc.getCampaignDescription());
		assertEquals("https://cdn.ads.example/v.mp4", vc.getVideoUrl());
		assertEquals("https://store.ads.example/run1", vc.getRedirectUrl());
		assertEquals("https://img.ads.example/l.png", vc.getLandscapeImageUrl());
		assertEquals("https://img.ads.example/i.png", vc.getIconImageUrl());
		assertEquals(4.5, vc.getAverageRating(), 0);
		// A JSON null in NumberOfDownloads is read as an empty string.
		assertEquals("", vc.getNumberOfDownloads());
		assertEquals(2, vc.getAdType());
		assertEquals("install", vc.getClickAction());
		// The Auth value of the reply is what getPtid returns.
		assertEquals("vid-auth-1", vc.getPtid());
		assertEquals("video-1", vc.getCampaignKey());
		assertTrue(vc.isAutoRedirect());
		assertEquals(5, vc.getSkipAllowSeconds());
		assertEquals("https://report.ads.example/i", vc.getVideoImpressionUrl());
		assertEquals("https://report.ads.example/c", vc.getMoreClickReportUrl());

		// A Result false reply keeps ResultCode and ResultMsg but leaves the other fields unread,
		// so Name comes back empty even though the reply has one.
		VideoCampaign failed = VideoListParser.parseAdDetail("{\"Result\":false,\"ResultCode\":999,\"ResultMsg\":\"Invalid campaign\",\"Name\":\"x\"}");
		assertFalse(failed.isResult());
		assertEquals(999, failed.getResultCode());
		assertEquals("Invalid campaign", failed.getResultMsg());
		assertEquals("", failed.getCampaignName());

		// Text that is not JSON still yields a VideoCampaign, with isResult false.
		assertFalse(VideoListParser.parseAdDetail("not json").isResult());
	}
}

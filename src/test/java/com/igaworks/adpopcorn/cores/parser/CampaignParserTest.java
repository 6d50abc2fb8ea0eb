/*
 * Checks CampaignParser.parseCampaigns on replies written with single quotes, which parse turns
 * into double quotes. Packages registered in Robolectric's shadow package manager count as
 * installed, and the parser's target, detarget and package checks decide from them which campaigns
 * are kept. Besides the list it returns, the parser leaves filteredKey, totalPageIdx and
 * resultCode in static fields. For that reason the second test sets filteredKey itself before
 * checking that a failed reply leaves it alone.
 */
package com.igaworks.adpopcorn.cores.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.igaworks.adpopcorn.cores.model.Offer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampaignParserTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private List parse(String json) {
		return CampaignParser.parseCampaigns(ctx, json == null ? null : json.replace('\'', '"'));
	}

	/**
	 * Gives the PackageInfo an ApplicationInfo with the same package name before installing it in
	 * the shadow package manager.
	 */
	private void install(String name) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = name;
		shadowOf(ctx.getPackageManager()).installPackage(p);
	}

	@Test
	public void keepsTargetedAndInstalledDropsDetargetedScheduledFirst() {
		install("com.t.two");
		install("com.d.inst");
		install("com.app.inst");
		// Scheduled campaigns list packages in a comma-separated string, with or without a space
		// after the comma, while Campaigns use JSON arrays. Kept are those with at least one
		// installed target, those whose detargets are all absent, the code-10 entry whose
		// PackageName is installed, and the plain entry.
		List offers = parse("{'Result':true,'FilteredKey':'fk-2','TotalPageIdx':3,'ScheduledCampaigns':["
				+ "{'Key':'s-target','TargetPackageName':'com.t.none, com.t.two','ScheduleTypeCode':1,'ScheduleTime':'18:00'},"
				+ "{'Key':'s-detarget','DetargetPackageName':'com.d.absent,com.d.inst'},{'Key':'s-off','TargetPackageName':'com.t.none'}],"
				+ "'Campaigns':[{'Key':'target-any','PartiTypeCode':7,'TargetPackageName':['com.t.none','com.t.two']},"
				+ "{'Key':'target-none','PartiTypeCode':7,'TargetPackageName':['com.t.none']},"
				+ "{'Key':'detarget-hit','PartiTypeCode':25,'DetargetPackageName':['com.d.absent','com.d.inst']},"
				+ "{'Key':'detarget-miss','PartiTypeCode':25,'DetargetPackageName':['com.d.absent']},"
				+ "{'Key':'run-installed','PartiTypeCode':10,'PackageName':'com.app.inst'},"
				+ "{'Key':'run-missing','PartiTypeCode':10,'PackageName':'com.app.gone'},"
				+ "{'Key':'plain','PartiTypeCode':16,'Title':'Clip','Reward':'5 coins'}]}");
		List<String> keys = new ArrayList<String>();
		List<Boolean> soon = new ArrayList<Boolean>();
		for (Object o : offers) {
			keys.add(((Offer) o).getCampaignKey());
			soon.add(((Offer) o).isComingSoon());
		}
		// Scheduled survivors come before the rest. s-detarget and s-off drop out, as do
		// detarget-hit, target-none and run-missing.
		assertEquals(Arrays.asList("s-target", "target-any", "detarget-miss", "run-installed", "plain"), keys);
		// Only the scheduled survivor is marked coming soon. Its ScheduleTime becomes the text and
		// its ScheduleTypeCode becomes the badge kind.
		assertEquals(Arrays.asList(true, false, false, false, false), soon);
		Offer first = (Offer) offers.get(0);
		assertEquals("18:00", first.getComingSoonText());
		assertEquals(1, first.getComingSoonBadgeKind());
		assertEquals("Clip", ((Offer) offers.get(4)).getTitle());
		assertEquals("5 coins", ((Offer) offers.get(4)).getReward());
		assertEquals("fk-2", CampaignParser.filteredKey);
		assertEquals(3, CampaignParser.totalPageIdx);
	}

	@Test
	public void nullForEmptyBrokenFailedOrCampaignlessRepliesKeepingFilteredKey() {
		CampaignParser.filteredKey = "fk-ok";
		// Empty, null and truncated input all give null rather than an exception.
		assertNull(parse(""));
		assertNull(parse(null));
		assertNull(parse("{'Result':true,'Campaigns':["));
		// A Result false reply gives null even when it carries campaigns. It records its
		// ResultCode of 500 but does not take its FilteredKey.
		assertNull(parse("{'Result':false,'ResultCode':500,'FilteredKey':'fk-bad','Campaigns':[{'Key':'a'}]}"));
		assertEquals(500, CampaignParser.resultCode);
		assertEquals("fk-ok", CampaignParser.filteredKey);
		// A missing Result counts as failure. Scheduled campaigns alone, a missing Campaigns, or a
		// Campaigns that is not an array also give null.
		assertNull(parse("{'Campaigns':[{'Key':'a'}]}"));
		assertNull(parse("{'Result':true,'ScheduledCampaigns':[{'Key':'s'}],'Campaigns':[]}"));
		assertNull(parse("{'Result':true,'ScheduledCampaigns':[{'Key':'s'}]}"));
		assertNull(parse("{'Result':true,'Campaigns':'none'}"));
	}
}

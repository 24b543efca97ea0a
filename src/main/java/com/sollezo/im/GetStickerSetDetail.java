/*
 * Request describing one sticker set: its ID, size, type, support type, title, price, description
 * and cover and download addresses. It also holds arrays of sticker IDs with per-sticker download
 * and shortcut addresses.
 */
package com.sollezo.im;

import java.util.Map;

public class GetStickerSetDetail extends StickerBase
{
	/**
	 * Unlike the other requests here, returnCode maps to x and key to y rather than r and k. Every
	 * alias in this list is a distinct letter.
	 */
	private final static String[] mappings = {
		"returnCode",         "x",
		"stickerSize",        "i",
		"stickerSetID",       "a",
		"coverUrl",           "d",
		"stickerDownloadURL", "l",
		"downloadUrl",        "e",
		"type",               "b",
		"supportType",                "c",
		"title",              "f",
		"price",              "h",
		"description",        "g",
		"stickerIDs",         "j",
		"sessionKey",         "z",
		"stickerShotcutURL",  "k",
		"key",                "y"};

	private final static Map<String, String> nameMappings = mappingFromArray(mappings, false);
	private final static Map<String, String> aliasMappings = mappingFromArray(mappings, true);

	@Override
	protected Map<String, String> fieldNameMapping()
	{
		return nameMappings;
	}

	@Override
	protected Map<String, String> fieldAliasMapping()
	{
		return aliasMappings;
	}
	
	public int stickerSize;
	public String coverUrl;
	public String downloadUrl;
	public int type;
	public int supportType;
	public String title;
	public double price;
	public String description;
	public int stickerSetID;
	public int[] stickerIDs;
	public String[] stickerDownloadURL;
	public String[] stickerShotcutURL;

	@Override
	public void ajaxRun()
	{
	}
}

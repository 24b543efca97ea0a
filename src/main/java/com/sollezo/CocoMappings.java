/*
 * Builds a lookup table that pairs fully qualified class names with short alias codes. Each line
 * is one call to SimpleSerializable.registerClassShortenName from the Java2Script ajax library,
 * which keeps the pairs in its own static registry. This class holds no state of its own. The only
 * order that matters is that the table is filled before any of these types are written or read
 * through that library. After that, a short alias can stand in for the full class name, and
 * anything reading that alias must map it back to the same class.
 */
package com.sollezo;

import net.sf.j2s.ajax.SimpleSerializable;

/**
 * Holds no fields and creates no instances. The static method below is the only thing it offers,
 * and callers use it as Class.method without building an object.
 */
public class CocoMappings {

	/**
	 * Takes no arguments and returns nothing; all of its effect lands in SimpleSerializable's
	 * static registry. Calling it a second time repeats the same pairs rather than adding new
	 * ones. Any code that reads or writes these types must run after it. Otherwise a peer may see
	 * either a full class name or an alias it cannot resolve, depending on which side registered.
	 */
	static public void initializeMappings()
    {		
		// Events
		SimpleSerializable.registerClassShortenName("com.sollezo.events.UserInfo", "USR");
		// Class names are passed as plain strings, not as class literals, so the compiler does not
		// check them. Renaming or moving one of these classes leaves its entry here pointing at a
		// name that no longer exists, and nothing fails until that alias is actually used.
		SimpleSerializable.registerClassShortenName("com.sollezo.events.Message", "MSG");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.HeartBeat", "HBT");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.LoginEvent", "LET");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.FacebookInfo", "FBI");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.UserPushInfo", "UPI");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.GroupInfo", "GPI");
		// A new alias must not reuse a code that another class already holds anywhere in this
		// table. Two classes sharing one code could not be told apart when the alias is turned
		// back into a class.
		SimpleSerializable.registerClassShortenName("com.sollezo.events.GroupEvent", "GET");
		
		
		// Plugins
		SimpleSerializable.registerClassShortenName("com.sollezo.plugin.GetAvailablePlugins", "GAP");
		// The headings above the blocks are for grouping only. The string itself decides which
		// package and class the alias maps to, whatever block it sits in.
		SimpleSerializable.registerClassShortenName("com.sollezo.plugin.GetPluginCategories", "GPC");
		SimpleSerializable.registerClassShortenName("com.sollezo.plugin.GetPluginDetail", "GPD");
		SimpleSerializable.registerClassShortenName("com.sollezo.plugin.GetUserPlugins", "GUP");
		SimpleSerializable.registerClassShortenName("com.sollezo.plugin.InstallPlugin", "ITP");
		SimpleSerializable.registerClassShortenName("com.sollezo.plugin.UninstallPlugin", "UTP");
		SimpleSerializable.registerClassShortenName("com.sollezo.plugin.UpdatePluginBadge", "UPB");
		SimpleSerializable.registerClassShortenName("com.sollezo.plugin.UnboxGiftPlugin", "BGP");
		// This entry sits among the plugin requests, but its string names the events package. The
		// block heading does not change where the class is looked up.
		SimpleSerializable.registerClassShortenName("com.sollezo.events.PluginInfo", "PGI");

		// User actions
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GroupMarkSilent", "GSL");
		// Group actions in the im package share the leading G with other requests, such as the
		// plugin getters above. A shared first letter carries no meaning, and only the whole code
		// must be distinct.
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GroupRename", "GRM");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GroupRemoveUser", "GRU");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GroupAddUser", "GAU");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GroupCreate", "GCT");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetGroupInfo", "GGF");
		
		// The block moves from the im package to the account package here while staying under the
		// same heading. Entries of both packages appear in several later blocks as well.
		SimpleSerializable.registerClassShortenName("com.sollezo.account.Report", "RPT");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.UpdatePreview", "UPV");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.UpdateAutopermit", "UAT");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.UpdateAutoplay", "UAP");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.UpdateSecurity", "USC");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.UpdateDeviceToken", "UDT");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.UpdateSettings", "UST");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.UpdateBadge", "UBG");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.UpdateBirthday", "UBD");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.UpdateLanguage", "ULG");

		
		// Entries from this block onward have no heading, so grouping is only by blank lines.
		// Placement has no bearing on the pair itself.
		SimpleSerializable.registerClassShortenName("com.sollezo.im.InviteFacebookFriend", "IFF");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.ShareOnTwitter", "SOT");
		// The alias is a fixed code that is not always spelled from the letters of the class name.
		// Maintainers should copy existing codes exactly and should not try to regenerate them
		// from names.
		SimpleSerializable.registerClassShortenName("com.sollezo.im.ShareSolleZo", "SCV");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.SetupFriendship", "SFS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.RemoveMessage", "RMS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.MessageReceived", "MRD");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.CheckFriendsInContacts", "CFI");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.ImportFacebook", "IFB");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.ImportEmails", "IEM");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.ImportContacts", "ICT");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetUserInfo", "GUI");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.CleanLocationInfo", "CLI");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.Shake", "SHK");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetFriendsNearby", "GFN");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetFriendsFriends", "GFF");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetAvatar", "GAV");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.IgnoreFriendRequest", "IFR");

		// Settings readers and their update counterparts are registered as separate classes with
		// separate codes. Each type that is sent needs its own entry, even when two types are
		// closely related.
		SimpleSerializable.registerClassShortenName("com.sollezo.im.ShakeSettings", "SHS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.ShakeUpdateSettings", "SUS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.NearbySettings", "NBS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.NearbyUpdateSettings", "NUS");
		
		
		
		// A long run of account-package entries starts here. Changing any existing code in it
		// changes what is written for that type, and the data would then no longer match a reader
		// that still holds the old code.
		SimpleSerializable.registerClassShortenName("com.sollezo.account.SetAvatar", "SAV");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.SignOut", "SGO");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.PhoneSignUp", "PSU");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.FetchPhoneToken", "FPT");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.PasswordSignUp", "PSS");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.CheckPhoneToken", "CPT");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.SignUp", "SUP");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.MakePhoneCall", "MPC");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.SendAuthenticationEmail", "SAE");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.VerifyAuthenticode", "VAC");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.ConfirmPhoneCode", "CPC");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.ValidatePhone", "CVP");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.SendAuthenticode", "SAC");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.SetGender", "SGD");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.ResetPassword", "RPD");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.ResetStatus", "RST");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.SetUniqueName", "SUN");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.CompleteSignUp", "CSU");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.Rename", "RNM");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.MarkFacebookExpired", "MFE");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.BindFacebook", "BFB");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.GetFacebookInfo", "GFI");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.Validate", "VLD");
		// Events-package classes are mixed in with account classes here. Their strings keep the
		// events package, so the placement has no effect on the mapping.
		SimpleSerializable.registerClassShortenName("com.sollezo.events.FacebookPermission", "FBP");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.AllTasksDone", "ATD");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.FriendsLoaded", "FLD");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.ServiceUpdated", "SVU");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.FeatureUpdated", "FTU");
		
		SimpleSerializable.registerClassShortenName("com.sollezo.account.CheckPassword", "CKP");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.CheckPassword", "CKP");
		
		// Message sending and fetching requests for single users, groups and public groups each
		// get their own code. They are not shared, even where the payloads may look alike.
		SimpleSerializable.registerClassShortenName("com.sollezo.im.SendMessage", "SMS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.PersonalMarkSilent", "PMS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetPersonalMarkSilent", "GPS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetMessage", "GMS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.PublicGroupSendMessage", "PGS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.PublicGroupGetMessage", "PGG");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GroupSendMessage", "GSS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GroupGetMessage", "GGM");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.RecordInvitation", "RIT");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.SendShortMessage", "SSM");
		
		// LikeInfo lives in the events package while the other like entries live in im. Its string
		// must keep the events path for the alias to resolve.
		SimpleSerializable.registerClassShortenName("com.sollezo.im.Like", "LKE");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.LikeList", "LLS");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.LikeInfo", "LKI");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.LikeSettings", "LST");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.LikeUpdateSettings", "LUS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.LikeLoadEvents", "LLE");
		
		SimpleSerializable.registerClassShortenName("com.sollezo.account.DeleteAccount", "DAT");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.RefreshPipe", "RFP");

		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetHotCities", "GHC");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetPublicGroups", "GPG");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.EnterPublicGroup", "EPG");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.QuitPublicGroup", "QPG");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.QuitAllPublicGroup", "QAP");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetPublicGroupInfo", "GGI");
		
		// These two account entries follow the public group block, which shows that entries are
		// not kept sorted by package or name. Search for a code before adding one rather than
		// relying on order.
		SimpleSerializable.registerClassShortenName("com.sollezo.account.PushFeedback", "PFB");
		SimpleSerializable.registerClassShortenName("com.sollezo.account.CrashReport", "CRP");
		
		SimpleSerializable.registerClassShortenName("com.sollezo.im.FeedBack", "FBK");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.GetFeedBackReply", "GFR");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.SendFeedBack", "SFB");
				
		// The Opinion entries span several blocks down to the spam and hot entries. Their codes
		// mostly begin with O, which keeps them easy to scan but is not required.
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionSendGroupMessages", "OSG");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionUser", "OPU");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionTopic", "OPT");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionMessage", "OPM");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionList", "OPL");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionCreate", "OPA");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionClose", "OPC");
		
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionMessageList", "OML");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionGetMessage", "OGM");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionSendMessage", "OSM");
		
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionSettings", "OST");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionUpdateSettings", "OUS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionWithNewReply", "ONR");
		SimpleSerializable.registerClassShortenName("com.sollezo.events.OpinionReply", "ORP");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionFollow", "OPF");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionReport", "OPR");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionUpdate", "OUP");
		
		SimpleSerializable.registerClassShortenName("com.sollezo.im.ReplyRemove", "RRM");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.ReplyReport", "RRP");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionSendGroupMessages", "OSG");
		
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionSpam", "OPS");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.OpinionHot", "OPH");
		
		
		
		// A single entry stands alone between blank lines. It follows the same uniqueness rule as
		// every other code in the table.
		SimpleSerializable.registerClassShortenName("com.sollezo.im.UpdateFriendNoteName", "UFN");
		
		
		// This class and the one below sit directly in the top package, with no subpackage. The
		// string must match that exact path.
		SimpleSerializable.registerClassShortenName("com.sollezo.PingServer", "PSV");
		
		SimpleSerializable.registerClassShortenName("com.sollezo.ReportADXReferral", "RAR");
		
		// The events package continues to hold types that are registered apart from the first
		// events block near the top.
		SimpleSerializable.registerClassShortenName("com.sollezo.events.ServerStopping", "SSP");
		
		
	
		

		// CocoPipe, which lives in the same package as this class, is registered the same way as
		// the request and event types.
		SimpleSerializable.registerClassShortenName("com.sollezo.CocoPipe", "CCP");

		// File, location, name card and clip types get codes like everything else. Any type that
		// travels through the serializer under an alias needs an entry here.
		SimpleSerializable.registerClassShortenName("com.sollezo.im.FileContent", "FCT");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.UserLocation", "ULT");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.NameCard", "NCD");
		SimpleSerializable.registerClassShortenName("com.sollezo.im.WebClip", "WCP");

		// These three codes are four characters long, so code length is not fixed at three. What
		// matters is that each code stays distinct from every other code registered here.
		SimpleSerializable.registerClassShortenName("com.sollezo.server.files.events.Error", "UPER");
		SimpleSerializable.registerClassShortenName("com.sollezo.server.files.events.Detail", "UPDT");
		SimpleSerializable.registerClassShortenName("com.sollezo.server.files.events.Progress", "UPPG");
    }
}

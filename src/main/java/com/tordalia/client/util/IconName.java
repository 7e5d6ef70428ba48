/*
 * Builds, once at class initialization, four static lookup structures that tie 105 drawable
 * resources named e000 through e104 to text keys and to PNG file names. iconList keeps the
 * resource ids in ascending e-number order, so a position in the list is also the e-number.
 * iconTable goes from text key to resource id, iconIDTable goes back from resource id to text key,
 * and iconFileNameTable goes from the same text key to a file name built from the e-number. Every
 * entry is written out literally in one static block, and there are no methods, so the public
 * fields are the whole interface.
 */
package com.tordalia.client.util;

import com.apai.benchiguanjia.R;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds no instance state; its value lies entirely in the static fields, which the JVM fills when
 * the class is first initialized, for example on the first read of IconName.iconTable. Because the
 * static block runs once per class loader, the tables are built once and shared by every reader.
 */
public class IconName
{
    /**
     * Built at declaration, so it exists before the static block runs, since Java runs static
     * initializers in source order. Index i holds R.drawable.e followed by i padded to three
     * digits, so get(7) is R.drawable.e007. Code that needs a stable display order should walk
     * this list rather than a Hashtable, whose iteration order does not follow insertion order.
     * Vector methods are synchronized.
     */
    public static Vector<Integer> iconList = new Vector<Integer>();
    /**
     * Left null here and assigned inside the static block; the JVM runs that block before any
     * outside read of the field returns, so readers get the filled table. Hashtable.get throws
     * NullPointerException for a null key instead of returning null, while an unknown non-null key
     * returns null.
     */
    public static Hashtable<String, Integer> iconTable = null;
    /**
     * Reverse direction, drawable id to text key, with one entry per id, so 105 entries. Looking
     * up any other drawable id returns null. These fields are public and not final, so any code
     * can replace or modify a table, and every reader then sees the change.
     */
    public static Hashtable<Integer, String> iconIDTable = null;
    /**
     * The file name is the drawable's resource name plus ".png". For example, the key that maps to
     * R.drawable.e065 in iconTable maps to "e065.png" here. The keys written for this table are
     * the same as those written for iconTable.
     */
    public static Hashtable<String,String>  iconFileNameTable = null;

    /**
     * Fills the list first, then the three tables. The sections do not read each other, but they
     * must be kept in step by hand. Adding an icon e105 means one add, one put in each table and a
     * matching drawable resource (R.drawable.e105 must exist for this to compile). Otherwise a
     * lookup that succeeds through one table can hit null in another.
     */
    static
    {

        iconList.clear();
        // The first add lands at index 0, and each following add takes the next index, so the
        // order of these lines is the order of the list. Inserting a line in the middle would
        // shift every later index by one and break the index-equals-e-number rule.
        iconList.add(R.drawable.e000);
        iconList.add(R.drawable.e001);
        iconList.add(R.drawable.e002);
        iconList.add(R.drawable.e003);
        iconList.add(R.drawable.e004);
        iconList.add(R.drawable.e005);
        iconList.add(R.drawable.e006);
        iconList.add(R.drawable.e007);
        iconList.add(R.drawable.e008);
        iconList.add(R.drawable.e009);
        iconList.add(R.drawable.e010);
        iconList.add(R.drawable.e011);
        iconList.add(R.drawable.e012);
        iconList.add(R.drawable.e013);
        iconList.add(R.drawable.e014);
        iconList.add(R.drawable.e015);
        iconList.add(R.drawable.e016);
        iconList.add(R.drawable.e017);
        iconList.add(R.drawable.e018);
        iconList.add(R.drawable.e019);
        iconList.add(R.drawable.e020);
        iconList.add(R.drawable.e021);
        iconList.add(R.drawable.e022);
        iconList.add(R.drawable.e023);
        iconList.add(R.drawable.e024);
        iconList.add(R.drawable.e025);
        iconList.add(R.drawable.e026);
        iconList.add(R.drawable.e027);
        iconList.add(R.drawable.e028);
        iconList.add(R.drawable.e029);
        iconList.add(R.drawable.e030);
        iconList.add(R.drawable.e031);
        iconList.add(R.drawable.e032);
        iconList.add(R.drawable.e033);
        iconList.add(R.drawable.e034);
        iconList.add(R.drawable.e035);
        iconList.add(R.drawable.e036);
        iconList.add(R.drawable.e037);
        iconList.add(R.drawable.e038);
        iconList.add(R.drawable.e039);
        iconList.add(R.drawable.e040);
        iconList.add(R.drawable.e041);
        iconList.add(R.drawable.e042);
        iconList.add(R.drawable.e043);
        iconList.add(R.drawable.e044);
        iconList.add(R.drawable.e045);
        iconList.add(R.drawable.e046);
        iconList.add(R.drawable.e047);
        iconList.add(R.drawable.e048);
        iconList.add(R.drawable.e049);
        iconList.add(R.drawable.e050);
        iconList.add(R.drawable.e051);
        iconList.add(R.drawable.e052);
        iconList.add(R.drawable.e053);
        iconList.add(R.drawable.e054);
        iconList.add(R.drawable.e055);
        iconList.add(R.drawable.e056);
        iconList.add(R.drawable.e057);
        iconList.add(R.drawable.e058);
        iconList.add(R.drawable.e059);
        iconList.add(R.drawable.e060);
        iconList.add(R.drawable.e061);
        iconList.add(R.drawable.e062);
        iconList.add(R.drawable.e063);
        iconList.add(R.drawable.e064);
        iconList.add(R.drawable.e065);
        iconList.add(R.drawable.e066);
        iconList.add(R.drawable.e067);
        iconList.add(R.drawable.e068);
        iconList.add(R.drawable.e069);
        iconList.add(R.drawable.e070);
        iconList.add(R.drawable.e071);
        iconList.add(R.drawable.e072);
        iconList.add(R.drawable.e073);
        iconList.add(R.drawable.e074);
        iconList.add(R.drawable.e075);
        iconList.add(R.drawable.e076);
        iconList.add(R.drawable.e077);
        iconList.add(R.drawable.e078);
        iconList.add(R.drawable.e079);
        iconList.add(R.drawable.e080);
        iconList.add(R.drawable.e081);
        iconList.add(R.drawable.e082);
        iconList.add(R.drawable.e083);
        iconList.add(R.drawable.e084);
        iconList.add(R.drawable.e085);
        iconList.add(R.drawable.e086);
        iconList.add(R.drawable.e087);
        iconList.add(R.drawable.e088);
        iconList.add(R.drawable.e089);
        iconList.add(R.drawable.e090);
        iconList.add(R.drawable.e091);
        iconList.add(R.drawable.e092);
        iconList.add(R.drawable.e093);
        iconList.add(R.drawable.e094);
        iconList.add(R.drawable.e095);
        iconList.add(R.drawable.e096);
        iconList.add(R.drawable.e097);
        iconList.add(R.drawable.e098);
        iconList.add(R.drawable.e099);
        iconList.add(R.drawable.e100);
        iconList.add(R.drawable.e101);
        iconList.add(R.drawable.e102);
        iconList.add(R.drawable.e103);
        // This is the last add. The list now holds 105 ids at indices 0 through 104, so
        // iconList.size() is 105 and get(104) is R.drawable.e104.
        iconList.add(R.drawable.e104);

        // Keys are Unicode-escaped strings plus the plain ASCII keys "OK" and "NO". Hashtable
        // matches them by String.equals, so a caller must pass exactly the same characters;
        // nothing here trims or folds case.
        iconTable = new Hashtable<String, Integer>();
        iconTable.put("\u5618", R.drawable.e000);
        iconTable.put("\u9f87\u7259", R.drawable.e001);
        iconTable.put("\u8c03\u76ae", R.drawable.e002);
        iconTable.put("\u51b7\u6c57", R.drawable.e003);
        iconTable.put("\u5077\u7b11", R.drawable.e004);
        iconTable.put("\u518d\u89c1", R.drawable.e005);
        iconTable.put("\u6572\u6253", R.drawable.e006);
        iconTable.put("\u6d41\u6c57", R.drawable.e007);
        iconTable.put("\u732a\u5934", R.drawable.e008);
        iconTable.put("\u73ab\u7470", R.drawable.e009);
        iconTable.put("\u5927\u54ed", R.drawable.e010);
        iconTable.put("\u6d41\u6cea", R.drawable.e011);
        iconTable.put("\u95ed\u5634", R.drawable.e012);
        iconTable.put("\u9177", R.drawable.e013);
        // This key is written again further down with R.drawable.e083. Hashtable.put replaces the
        // value for an existing key, so after the block finishes this key looks up e083, not e014,
        // and no key in this table leads to e014. As a result iconTable ends with 104 entries
        // while iconList holds 105.
        iconTable.put("\u6293\u72c2", R.drawable.e014);
        iconTable.put("\u59d4\u5c48", R.drawable.e015);
        iconTable.put("\u4fbf\u4fbf", R.drawable.e016);
        iconTable.put("\u70b8\u5f39", R.drawable.e017);
        iconTable.put("\u83dc\u5200", R.drawable.e018);
        iconTable.put("\u53ef\u7231", R.drawable.e019);
        iconTable.put("\u8272", R.drawable.e020);
        iconTable.put("\u5bb3\u7f9e", R.drawable.e021);
        iconTable.put("\u5f97\u610f", R.drawable.e022);
        iconTable.put("\u5410", R.drawable.e023);
        iconTable.put("\u5fae\u7b11", R.drawable.e024);
        iconTable.put("\u53d1\u706b", R.drawable.e025);
        iconTable.put("\u5c34\u5c2c", R.drawable.e026);
        iconTable.put("\u60ca\u6050", R.drawable.e027);
        iconTable.put("\u659c\u89c6", R.drawable.e028);
        iconTable.put("\u5fc3", R.drawable.e029);
        iconTable.put("\u793a\u7231", R.drawable.e030);
        iconTable.put("\u767d\u773c", R.drawable.e031);
        iconTable.put("\u50b2\u6162", R.drawable.e032);
        iconTable.put("\u96be\u8fc7", R.drawable.e033);
        iconTable.put("\u60ca\u8bb6", R.drawable.e034);
        iconTable.put("\u7591\u95ee", R.drawable.e035);
        iconTable.put("\u7761\u89c9", R.drawable.e036);
        iconTable.put("\u4eb2\u4eb2", R.drawable.e037);
        iconTable.put("\u61a8\u7b11", R.drawable.e038);
        iconTable.put("\u7231\u60c5", R.drawable.e039);
        iconTable.put("\u8870", R.drawable.e040);
        iconTable.put("\u6487\u5634", R.drawable.e041);
        iconTable.put("\u9634\u9669", R.drawable.e042);
        iconTable.put("\u594b\u6597", R.drawable.e043);
        iconTable.put("\u5413", R.drawable.e044);
        iconTable.put("\u53f3\u54fc\u54fc", R.drawable.e045);
        iconTable.put("\u62e5\u62b1", R.drawable.e046);
        iconTable.put("\u574f\u7b11", R.drawable.e047);
        iconTable.put("\u98de\u543b", R.drawable.e048);
        iconTable.put("\u9119\u89c6", R.drawable.e049);
        iconTable.put("\u6655", R.drawable.e050);
        iconTable.put("\u5927\u5175", R.drawable.e051);
        iconTable.put("\u53ef\u601c", R.drawable.e052);
        iconTable.put("\u5f3a", R.drawable.e053);
        iconTable.put("\u5f31", R.drawable.e054);
        iconTable.put("\u63e1\u624b", R.drawable.e055);
        iconTable.put("\u80dc\u5229", R.drawable.e056);
        iconTable.put("\u62b1\u62f3", R.drawable.e057);
        iconTable.put("\u51cb\u8c22", R.drawable.e058);
        iconTable.put("\u996d", R.drawable.e059);
        iconTable.put("\u86cb\u7cd5", R.drawable.e060);
        iconTable.put("\u897f\u74dc", R.drawable.e061);
        iconTable.put("\u5564\u9152", R.drawable.e062);
        iconTable.put("\u74e2\u866b", R.drawable.e063);
        iconTable.put("\u52fe\u5f15", R.drawable.e064);
        // One of the two ASCII keys. get("OK") returns R.drawable.e065, while get("ok") returns
        // null because matching is case-sensitive.
        iconTable.put("OK", R.drawable.e065);
        iconTable.put("\u7231\u4f60", R.drawable.e066);
        iconTable.put("\u5496\u5561", R.drawable.e067);
        iconTable.put("\u6708\u4eae", R.drawable.e068);
        iconTable.put("\u5200", R.drawable.e069);
        iconTable.put("\u53d1\u6296", R.drawable.e070);
        iconTable.put("\u5dee\u52b2", R.drawable.e071);
        iconTable.put("\u62f3\u5934", R.drawable.e072);
        iconTable.put("\u5fc3\u788e", R.drawable.e073);
        iconTable.put("\u592a\u9633", R.drawable.e074);
        iconTable.put("\u793c\u7269", R.drawable.e075);
        iconTable.put("\u8db3\u7403", R.drawable.e076);
        iconTable.put("\u9ab7\u9ac5", R.drawable.e077);
        iconTable.put("\u6325\u624b", R.drawable.e078);
        iconTable.put("\u95ea\u7535", R.drawable.e079);
        iconTable.put("\u9965\u997f", R.drawable.e080);
        iconTable.put("\u56f0", R.drawable.e081);
        iconTable.put("\u5492\u9a82", R.drawable.e082);
        // This is the second put for a key already present. It overwrites the earlier e014 value,
        // and the old id that put returns is discarded.
        iconTable.put("\u6293\u72c2", R.drawable.e083);
        iconTable.put("\u6316\u9f3b\u5c4e", R.drawable.e084);
        iconTable.put("\u9f13\u638c", R.drawable.e085);
        iconTable.put("\u7cd7\u5927\u4e86", R.drawable.e086);
        iconTable.put("\u5de6\u54fc\u54fc", R.drawable.e087);
        iconTable.put("\u6253\u54c8\u6b20", R.drawable.e088);
        iconTable.put("\u5feb\u54ed\u4e86", R.drawable.e089);
        iconTable.put("\u5413\u5230\u4e86", R.drawable.e090);
        iconTable.put("\u7bee\u7403", R.drawable.e091);
        iconTable.put("\u4e52\u4e53\u7403", R.drawable.e092);
        // get("NO") returns R.drawable.e093. Together with "OK", these are the only keys in the
        // table that are not Unicode escapes.
        iconTable.put("NO", R.drawable.e093);
        iconTable.put("\u8df3\u8df3", R.drawable.e094);
        iconTable.put("\u6004\u706b", R.drawable.e095);
        iconTable.put("\u8f6c\u5708", R.drawable.e096);
        iconTable.put("\u7acb\u6b63", R.drawable.e097);
        iconTable.put("\u56de\u5934", R.drawable.e098);
        iconTable.put("\u8df3\u8dc3", R.drawable.e099);
        iconTable.put("\u6fc0\u52a8", R.drawable.e100);
        iconTable.put("\u8857\u821e", R.drawable.e101);
        iconTable.put("\u732e\u543b", R.drawable.e102);
        iconTable.put("\u5de6\u592a\u6781", R.drawable.e103);
        // This is the last entry, and iconTable is now complete; its size is one less than the
        // list's because of the repeated key.
        iconTable.put("\u53f3\u592a\u6781", R.drawable.e104);
        
        // Written out separately rather than derived by inverting iconTable, so it holds both e014
        // and e083 even though they share one text key; both ids map to the same string. Round
        // trip: iconIDTable.get(R.drawable.e083) gives that key, and iconTable.get of the key
        // gives back e083. Starting from e014, the same round trip also ends at e083.
        iconIDTable = new Hashtable<Integer, String>();
        // Keys are Integer objects boxed from the int ids. Hashtable compares them with equals, so
        // a lookup works with any Integer of the same value, not only the same object.
        iconIDTable.put(R.drawable.e000,"\u5618");
        iconIDTable.put(R.drawable.e001,"\u9f87\u7259");
        iconIDTable.put(R.drawable.e002,"\u8c03\u76ae");
        iconIDTable.put(R.drawable.e003,"\u51b7\u6c57");
        iconIDTable.put(R.drawable.e004,"\u5077\u7b11");
        iconIDTable.put(R.drawable.e005,"\u518d\u89c1");
        iconIDTable.put(R.drawable.e006,"\u6572\u6253");
        iconIDTable.put(R.drawable.e007,"\u6d41\u6c57");
        iconIDTable.put(R.drawable.e008,"\u732a\u5934");
        iconIDTable.put(R.drawable.e009,"\u73ab\u7470");
        iconIDTable.put(R.drawable.e010,"\u5927\u54ed");
        iconIDTable.put(R.drawable.e011,"\u6d41\u6cea");
        iconIDTable.put(R.drawable.e012,"\u95ed\u5634");
        iconIDTable.put(R.drawable.e013,"\u9177");
        // This string appears again for e083 below. Both puts stay, because their keys, the two
        // ids, differ.
        iconIDTable.put(R.drawable.e014,"\u6293\u72c2");
        iconIDTable.put(R.drawable.e015,"\u59d4\u5c48");
        iconIDTable.put(R.drawable.e016,"\u4fbf\u4fbf");
        iconIDTable.put(R.drawable.e017,"\u70b8\u5f39");
        iconIDTable.put(R.drawable.e018,"\u83dc\u5200");
        iconIDTable.put(R.drawable.e019,"\u53ef\u7231");
        iconIDTable.put(R.drawable.e020,"\u8272");
        iconIDTable.put(R.drawable.e021,"\u5bb3\u7f9e");
        iconIDTable.put(R.drawable.e022,"\u5f97\u610f");
        iconIDTable.put(R.drawable.e023,"\u5410");
        iconIDTable.put(R.drawable.e024,"\u5fae\u7b11");
        iconIDTable.put(R.drawable.e025,"\u53d1\u706b");
        iconIDTable.put(R.drawable.e026,"\u5c34\u5c2c");
        iconIDTable.put(R.drawable.e027,"\u60ca\u6050");
        iconIDTable.put(R.drawable.e028,"\u659c\u89c6");
        iconIDTable.put(R.drawable.e029,"\u5fc3");
        iconIDTable.put(R.drawable.e030,"\u793a\u7231");
        iconIDTable.put(R.drawable.e031,"\u767d\u773c");
        iconIDTable.put(R.drawable.e032,"\u50b2\u6162");
        iconIDTable.put(R.drawable.e033,"\u96be\u8fc7");
        iconIDTable.put(R.drawable.e034,"\u60ca\u8bb6");
        iconIDTable.put(R.drawable.e035,"\u7591\u95ee");
        iconIDTable.put(R.drawable.e036,"\u7761\u89c9");
        iconIDTable.put(R.drawable.e037,"\u4eb2\u4eb2");
        iconIDTable.put(R.drawable.e038,"\u61a8\u7b11");
        iconIDTable.put(R.drawable.e039,"\u7231\u60c5");
        iconIDTable.put(R.drawable.e040,"\u8870");
        iconIDTable.put(R.drawable.e041,"\u6487\u5634");
        iconIDTable.put(R.drawable.e042,"\u9634\u9669");
        iconIDTable.put(R.drawable.e043,"\u594b\u6597");
        iconIDTable.put(R.drawable.e044,"\u5413");
        iconIDTable.put(R.drawable.e045,"\u53f3\u54fc\u54fc");
        iconIDTable.put(R.drawable.e046,"\u62e5\u62b1");
        iconIDTable.put(R.drawable.e047,"\u574f\u7b11");
        iconIDTable.put(R.drawable.e048,"\u98de\u543b");
        iconIDTable.put(R.drawable.e049,"\u9119\u89c6");
        iconIDTable.put(R.drawable.e050,"\u6655");
        iconIDTable.put(R.drawable.e051,"\u5927\u5175");
        iconIDTable.put(R.drawable.e052,"\u53ef\u601c");
        iconIDTable.put(R.drawable.e053,"\u5f3a");
        iconIDTable.put(R.drawable.e054,"\u5f31");
        iconIDTable.put(R.drawable.e055,"\u63e1\u624b");
        iconIDTable.put(R.drawable.e056,"\u80dc\u5229");
        iconIDTable.put(R.drawable.e057,"\u62b1\u62f3");
        iconIDTable.put(R.drawable.e058,"\u51cb\u8c22");
        iconIDTable.put(R.drawable.e059,"\u996d");
        iconIDTable.put(R.drawable.e060,"\u86cb\u7cd5");
        iconIDTable.put(R.drawable.e061,"\u897f\u74dc");
        iconIDTable.put(R.drawable.e062,"\u5564\u9152");
        iconIDTable.put(R.drawable.e063,"\u74e2\u866b");
        iconIDTable.put(R.drawable.e064,"\u52fe\u5f15");
        // Reverse of the "OK" entry: get(R.drawable.e065) returns "OK".
        iconIDTable.put(R.drawable.e065,"OK");
        iconIDTable.put(R.drawable.e066,"\u7231\u4f60");
        iconIDTable.put(R.drawable.e067,"\u5496\u5561");
        iconIDTable.put(R.drawable.e068,"\u6708\u4eae");
        iconIDTable.put(R.drawable.e069,"\u5200");
        iconIDTable.put(R.drawable.e070,"\u53d1\u6296");
        iconIDTable.put(R.drawable.e071,"\u5dee\u52b2");
        iconIDTable.put(R.drawable.e072,"\u62f3\u5934");
        iconIDTable.put(R.drawable.e073,"\u5fc3\u788e");
        iconIDTable.put(R.drawable.e074,"\u592a\u9633");
        iconIDTable.put(R.drawable.e075,"\u793c\u7269");
        iconIDTable.put(R.drawable.e076,"\u8db3\u7403");
        iconIDTable.put(R.drawable.e077,"\u9ab7\u9ac5");
        iconIDTable.put(R.drawable.e078,"\u6325\u624b");
        iconIDTable.put(R.drawable.e079,"\u95ea\u7535");
        iconIDTable.put(R.drawable.e080,"\u9965\u997f");
        iconIDTable.put(R.drawable.e081,"\u56f0");
        iconIDTable.put(R.drawable.e082,"\u5492\u9a82");
        // This id shares its text key with e014 above, which is why this table has 105 entries
        // while iconTable has 104.
        iconIDTable.put(R.drawable.e083,"\u6293\u72c2");
        iconIDTable.put(R.drawable.e084,"\u6316\u9f3b\u5c4e");
        iconIDTable.put(R.drawable.e085,"\u9f13\u638c");
        iconIDTable.put(R.drawable.e086,"\u7cd7\u5927\u4e86");
        iconIDTable.put(R.drawable.e087,"\u5de6\u54fc\u54fc");
        iconIDTable.put(R.drawable.e088,"\u6253\u54c8\u6b20");
        iconIDTable.put(R.drawable.e089,"\u5feb\u54ed\u4e86");
        iconIDTable.put(R.drawable.e090,"\u5413\u5230\u4e86");
        iconIDTable.put(R.drawable.e091,"\u7bee\u7403");
        iconIDTable.put(R.drawable.e092,"\u4e52\u4e53\u7403");
        iconIDTable.put(R.drawable.e093,"NO");
        iconIDTable.put(R.drawable.e094,"\u8df3\u8df3");
        iconIDTable.put(R.drawable.e095,"\u6004\u706b");
        iconIDTable.put(R.drawable.e096,"\u8f6c\u5708");
        iconIDTable.put(R.drawable.e097,"\u7acb\u6b63");
        iconIDTable.put(R.drawable.e098,"\u56de\u5934");
        iconIDTable.put(R.drawable.e099,"\u8df3\u8dc3");
        iconIDTable.put(R.drawable.e100,"\u6fc0\u52a8");
        iconIDTable.put(R.drawable.e101,"\u8857\u821e");
        iconIDTable.put(R.drawable.e102,"\u732e\u543b");
        iconIDTable.put(R.drawable.e103,"\u5de6\u592a\u6781");
        // This is the last entry. Every id added to iconList has an entry here, so
        // iconIDTable.get(iconList.get(i)) is non-null for each i from 0 to 104.
        iconIDTable.put(R.drawable.e104,"\u53f3\u592a\u6781");
        
        
        // Each value is the e-number of the id that the same key maps to in iconTable, followed by
        // ".png". Values are bare names with no directory, so the caller that opens the file must
        // supply its location.
        iconFileNameTable = new Hashtable<String, String>();
        // Worked case: this key maps to R.drawable.e000 in iconTable and to "e000.png" here, so
        // the three digits after "e" agree in both tables.
        iconFileNameTable.put("\u5618","e000.png");
        iconFileNameTable.put("\u9f87\u7259","e001.png");
        iconFileNameTable.put("\u8c03\u76ae","e002.png");
        iconFileNameTable.put("\u51b7\u6c57","e003.png");
        iconFileNameTable.put("\u5077\u7b11","e004.png");
        iconFileNameTable.put("\u518d\u89c1","e005.png");
        iconFileNameTable.put("\u6572\u6253","e006.png");
        iconFileNameTable.put("\u6d41\u6c57","e007.png");
        iconFileNameTable.put("\u732a\u5934","e008.png");
        iconFileNameTable.put("\u73ab\u7470","e009.png");
        iconFileNameTable.put("\u5927\u54ed","e010.png");
        iconFileNameTable.put("\u6d41\u6cea","e011.png");
        iconFileNameTable.put("\u95ed\u5634","e012.png");
        iconFileNameTable.put("\u9177","e013.png");
        // The same key is written again with "e083.png" below. As in iconTable, the later put
        // wins, so after the block this key gives "e083.png", matching the e083 id iconTable
        // returns for it.
        iconFileNameTable.put("\u6293\u72c2","e014.png");
        iconFileNameTable.put("\u59d4\u5c48","e015.png");
        iconFileNameTable.put("\u4fbf\u4fbf","e016.png");
        iconFileNameTable.put("\u70b8\u5f39","e017.png");
        iconFileNameTable.put("\u83dc\u5200","e018.png");
        iconFileNameTable.put("\u53ef\u7231","e019.png");
        iconFileNameTable.put("\u8272","e020.png");
        iconFileNameTable.put("\u5bb3\u7f9e","e021.png");
        iconFileNameTable.put("\u5f97\u610f","e022.png");
        iconFileNameTable.put("\u5410","e023.png");
        iconFileNameTable.put("\u5fae\u7b11","e024.png");
        iconFileNameTable.put("\u53d1\u706b","e025.png");
        iconFileNameTable.put("\u5c34\u5c2c","e026.png");
        iconFileNameTable.put("\u60ca\u6050","e027.png");
        iconFileNameTable.put("\u659c\u89c6","e028.png");
        iconFileNameTable.put("\u5fc3","e029.png");
        iconFileNameTable.put("\u793a\u7231","e030.png");
        iconFileNameTable.put("\u767d\u773c","e031.png");
        iconFileNameTable.put("\u50b2\u6162","e032.png");
        iconFileNameTable.put("\u96be\u8fc7","e033.png");
        iconFileNameTable.put("\u60ca\u8bb6","e034.png");
        iconFileNameTable.put("\u7591\u95ee","e035.png");
        iconFileNameTable.put("\u7761\u89c9","e036.png");
        iconFileNameTable.put("\u4eb2\u4eb2","e037.png");
        iconFileNameTable.put("\u61a8\u7b11","e038.png");
        iconFileNameTable.put("\u7231\u60c5","e039.png");
        iconFileNameTable.put("\u8870","e040.png");
        iconFileNameTable.put("\u6487\u5634","e041.png");
        iconFileNameTable.put("\u9634\u9669","e042.png");
        iconFileNameTable.put("\u594b\u6597","e043.png");
        iconFileNameTable.put("\u5413","e044.png");
        iconFileNameTable.put("\u53f3\u54fc\u54fc","e045.png");
        iconFileNameTable.put("\u62e5\u62b1","e046.png");
        iconFileNameTable.put("\u574f\u7b11","e047.png");
        iconFileNameTable.put("\u98de\u543b","e048.png");
        iconFileNameTable.put("\u9119\u89c6","e049.png");
        iconFileNameTable.put("\u6655","e050.png");
        iconFileNameTable.put("\u5927\u5175","e051.png");
        iconFileNameTable.put("\u53ef\u601c","e052.png");
        iconFileNameTable.put("\u5f3a","e053.png");
        iconFileNameTable.put("\u5f31","e054.png");
        iconFileNameTable.put("\u63e1\u624b","e055.png");
        iconFileNameTable.put("\u80dc\u5229","e056.png");
        iconFileNameTable.put("\u62b1\u62f3","e057.png");
        iconFileNameTable.put("\u51cb\u8c22","e058.png");
        iconFileNameTable.put("\u996d","e059.png");
        iconFileNameTable.put("\u86cb\u7cd5","e060.png");
        iconFileNameTable.put("\u897f\u74dc","e061.png");
        iconFileNameTable.put("\u5564\u9152","e062.png");
        iconFileNameTable.put("\u74e2\u866b","e063.png");
        iconFileNameTable.put("\u52fe\u5f15","e064.png");
        // get("OK") returns "e065.png", the file counterpart of R.drawable.e065.
        iconFileNameTable.put("OK","e065.png");
        iconFileNameTable.put("\u7231\u4f60","e066.png");
        iconFileNameTable.put("\u5496\u5561","e067.png");
        iconFileNameTable.put("\u6708\u4eae","e068.png");
        iconFileNameTable.put("\u5200","e069.png");
        iconFileNameTable.put("\u53d1\u6296","e070.png");
        iconFileNameTable.put("\u5dee\u52b2","e071.png");
        iconFileNameTable.put("\u62f3\u5934","e072.png");
        iconFileNameTable.put("\u5fc3\u788e","e073.png");
        iconFileNameTable.put("\u592a\u9633","e074.png");
        iconFileNameTable.put("\u793c\u7269","e075.png");
        iconFileNameTable.put("\u8db3\u7403","e076.png");
        iconFileNameTable.put("\u9ab7\u9ac5","e077.png");
        iconFileNameTable.put("\u6325\u624b","e078.png");
        iconFileNameTable.put("\u95ea\u7535","e079.png");
        iconFileNameTable.put("\u9965\u997f","e080.png");
        iconFileNameTable.put("\u56f0","e081.png");
        iconFileNameTable.put("\u5492\u9a82","e082.png");
        // Replaces the "e014.png" value set above for this key. The old value that put returns is
        // unused, and this table ends with 104 entries.
        iconFileNameTable.put("\u6293\u72c2","e083.png");
        iconFileNameTable.put("\u6316\u9f3b\u5c4e","e084.png");
        iconFileNameTable.put("\u9f13\u638c","e085.png");
        iconFileNameTable.put("\u7cd7\u5927\u4e86","e086.png");
        iconFileNameTable.put("\u5de6\u54fc\u54fc","e087.png");
        iconFileNameTable.put("\u6253\u54c8\u6b20","e088.png");
        iconFileNameTable.put("\u5feb\u54ed\u4e86","e089.png");
        iconFileNameTable.put("\u5413\u5230\u4e86","e090.png");
        iconFileNameTable.put("\u7bee\u7403","e091.png");
        iconFileNameTable.put("\u4e52\u4e53\u7403","e092.png");
        // get("NO") returns "e093.png". Once the block ends, no entry in this table gives
        // "e014.png", because its only key was overwritten.
        iconFileNameTable.put("NO","e093.png");
        iconFileNameTable.put("\u8df3\u8df3","e094.png");
        iconFileNameTable.put("\u6004\u706b","e095.png");
        iconFileNameTable.put("\u8f6c\u5708","e096.png");
        iconFileNameTable.put("\u7acb\u6b63","e097.png");
        iconFileNameTable.put("\u56de\u5934","e098.png");
        iconFileNameTable.put("\u8df3\u8dc3","e099.png");
        iconFileNameTable.put("\u6fc0\u52a8","e100.png");
        iconFileNameTable.put("\u8857\u821e","e101.png");
        iconFileNameTable.put("\u732e\u543b","e102.png");
        iconFileNameTable.put("\u5de6\u592a\u6781","e103.png");
        // This is the last entry of the block. The fields are in their filled state only after
        // this point, since any access to them from outside first waits for class initialization
        // to finish.
        iconFileNameTable.put("\u53f3\u592a\u6781","e104.png");
        

    }
}

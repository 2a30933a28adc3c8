/*
 * Supplies lookups for sport type IDs and tab indexes: a fixed map from sport type to tab icon
 * drawable, localized type names read from Android string resources, and groupings that map a tab
 * index to its sport types and back again. One lazily created instance holds the icon map, a
 * lazily built category list and the compact flag. Tab indexes from getVisibleSportTypes are meant
 * to be passed to getSportIconRes, getSportLabel and getCategoryTypes. The compact flag switches
 * the tab list, icons, groupings and representative types between two layouts, so these calls
 * should see the same flag value. normalizeType depends on getCategories, which builds its list on
 * first use and again after clearCategories.
 */
package com.cylalia.lib_core.common;

import android.content.res.Resources;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.tool.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import res.DrawableRes;
import res.StringRes;

/**
 * Singleton holding sport type lookups: tab icons, display names, tab groupings
 * and the sport category list.
 */
public class SportTypeHelper {

    /**
     * Created at most once by getInstance. Being volatile, a thread that reads it as non-null also
     * sees the constructor's writes, including the filled tabIds map.
     */
    private static volatile SportTypeHelper instance;

    /**
     * Maps a sport type ID to its tab icon drawable, filled once in the constructor and never
     * reassigned. Keys run from -1 to 275 with gaps. Many types share one drawable: 2, 30, 43, 49,
     * 219 and 220 all map to st_sport_tab_2_30_43_49_219_220, and 237 to 242 all reuse
     * st_sport_tab_210. getTabId sends types missing here through fallbackSportType.
     */
    private final Map tabIds;
    /**
     * Built lazily by getCategories and set back to null by clearCategories. A null value makes
     * the next getCategories call rebuild the list with freshly read strings.
     */
    private List categories;
    /**
     * Selects the layout. When false, getVisibleSportTypes lists four tabs {0, 3, 5, 4}. When
     * true, it lists nine tabs whose indexes reach 13.
     */
    private boolean compact = false;

    /**
     * Private, so the only instance comes from getInstance. The whole icon table is built here, so
     * the first getInstance call pays for it.
     */
    private SportTypeHelper() {
        // Each IntKeyEntry pairs one sport type with its drawable. A new sport type gets an icon
        // from getTabId only if it has an entry here or a case in fallbackSportType that points to
        // a type with an entry.
        tabIds = EntryMapBuilder.ofEntries(new Map.Entry[] {
                IntKeyEntry.of(-1, DrawableRes.st_sport_tab_0),
                IntKeyEntry.of(0, DrawableRes.st_sport_tab_10000),
                IntKeyEntry.of(1, DrawableRes.st_sport_tab_1_21_44),
                IntKeyEntry.of(2, DrawableRes.st_sport_tab_2_30_43_49_219_220),
                IntKeyEntry.of(3, DrawableRes.st_sport_tab_3),
                IntKeyEntry.of(4, DrawableRes.st_sport_tab_4_58),
                IntKeyEntry.of(5, DrawableRes.st_sport_tab_5_47_60),
                IntKeyEntry.of(6, DrawableRes.st_sport_tab_6),
                IntKeyEntry.of(7, DrawableRes.st_sport_tab_7),
                IntKeyEntry.of(8, DrawableRes.st_sport_tab_8_195),
                IntKeyEntry.of(9, DrawableRes.st_sport_tab_9_131),
                IntKeyEntry.of(10, DrawableRes.st_sport_tab_10_123),
                IntKeyEntry.of(11, DrawableRes.st_sport_tab_11_31_50_202_217_221),
                IntKeyEntry.of(12, DrawableRes.st_sport_tab_12_170_171),
                IntKeyEntry.of(13, DrawableRes.st_sport_tab_13),
                IntKeyEntry.of(14, DrawableRes.st_sport_tab_14_86),
                IntKeyEntry.of(15, DrawableRes.st_sport_tab_15_132),
                IntKeyEntry.of(16, DrawableRes.st_sport_tab_16_130),
                IntKeyEntry.of(17, DrawableRes.st_sport_tab_17_121),
                IntKeyEntry.of(18, DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                IntKeyEntry.of(19, DrawableRes.st_sport_tab_19),
                IntKeyEntry.of(20, DrawableRes.st_sport_tab_20_51_73),
                IntKeyEntry.of(21, DrawableRes.st_sport_tab_21),
                IntKeyEntry.of(22, DrawableRes.st_sport_tab_22_84),
                IntKeyEntry.of(23, DrawableRes.st_sport_tab_23_69),
                IntKeyEntry.of(24, DrawableRes.st_sport_tab_24_78_88),
                IntKeyEntry.of(25, DrawableRes.st_sport_tab_25),
                IntKeyEntry.of(26, DrawableRes.st_sport_tab_26_126),
                IntKeyEntry.of(27, DrawableRes.st_sport_tab_27_128),
                IntKeyEntry.of(28, DrawableRes.st_sport_tab_28_129),
                IntKeyEntry.of(29, DrawableRes.st_sport_tab_29),
                IntKeyEntry.of(30, DrawableRes.st_sport_tab_2_30_43_49_219_220),
                IntKeyEntry.of(31, DrawableRes.st_sport_tab_11_31_50_202_217_221),
                IntKeyEntry.of(32, DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                IntKeyEntry.of(35, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(43, DrawableRes.st_sport_tab_2_30_43_49_219_220),
                IntKeyEntry.of(44, DrawableRes.st_sport_tab_1_21_44),
                IntKeyEntry.of(47, DrawableRes.st_sport_tab_5_47_60),
                IntKeyEntry.of(49, DrawableRes.st_sport_tab_2_30_43_49_219_220),
                IntKeyEntry.of(50, DrawableRes.st_sport_tab_11_31_50_202_217_221),
                IntKeyEntry.of(52, DrawableRes.st_sport_tab_52),
                IntKeyEntry.of(54, DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                IntKeyEntry.of(55, DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                IntKeyEntry.of(57, DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                IntKeyEntry.of(59, DrawableRes.st_sport_tab_59),
                IntKeyEntry.of(60, DrawableRes.st_sport_tab_5_47_60),
                IntKeyEntry.of(61, DrawableRes.st_sport_tab_61),
                IntKeyEntry.of(64, DrawableRes.st_sport_tab_64),
                IntKeyEntry.of(65, DrawableRes.st_sport_tab_65),
                IntKeyEntry.of(66, DrawableRes.st_sport_tab_66),
                IntKeyEntry.of(69, DrawableRes.st_sport_tab_23_69),
                IntKeyEntry.of(70, DrawableRes.st_sport_tab_70),
                IntKeyEntry.of(71, DrawableRes.st_sport_tab_71),
                IntKeyEntry.of(72, DrawableRes.st_sport_tab_72),
                IntKeyEntry.of(73, DrawableRes.st_sport_tab_20_51_73),
                IntKeyEntry.of(77, DrawableRes.st_sport_tab_77),
                IntKeyEntry.of(78, DrawableRes.st_sport_tab_24_78_88),
                IntKeyEntry.of(80, DrawableRes.st_sport_tab_80),
                IntKeyEntry.of(81, DrawableRes.st_sport_tab_81),
                IntKeyEntry.of(82, DrawableRes.st_sport_tab_82),
                IntKeyEntry.of(83, DrawableRes.st_sport_tab_83),
                IntKeyEntry.of(84, DrawableRes.st_sport_tab_22_84),
                IntKeyEntry.of(85, DrawableRes.st_sport_tab_85),
                IntKeyEntry.of(86, DrawableRes.st_sport_tab_14_86),
                IntKeyEntry.of(87, DrawableRes.st_sport_tab_87),
                IntKeyEntry.of(88, DrawableRes.st_sport_tab_24_78_88),
                IntKeyEntry.of(89, DrawableRes.st_sport_tab_89),
                IntKeyEntry.of(90, DrawableRes.st_sport_tab_90),
                IntKeyEntry.of(91, DrawableRes.st_sport_tab_91),
                IntKeyEntry.of(92, DrawableRes.st_sport_tab_92),
                IntKeyEntry.of(93, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(94, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(95, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(96, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(97, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(98, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(99, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(100, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(101, DrawableRes.st_sport_tab_101),
                IntKeyEntry.of(102, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(103, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(104, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(105, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(106, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(107, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(108, DrawableRes.st_sport_tab_35_105),
                IntKeyEntry.of(109, DrawableRes.st_sport_tab_109),
                IntKeyEntry.of(110, DrawableRes.st_sport_tab_110),
                IntKeyEntry.of(111, DrawableRes.st_sport_tab_111),
                IntKeyEntry.of(112, DrawableRes.st_sport_tab_112),
                IntKeyEntry.of(113, DrawableRes.st_sport_tab_113),
                IntKeyEntry.of(114, DrawableRes.st_sport_tab_114),
                IntKeyEntry.of(115, DrawableRes.st_sport_tab_115),
                IntKeyEntry.of(116, DrawableRes.st_sport_tab_116),
                IntKeyEntry.of(120, DrawableRes.st_sport_tab_120),
                IntKeyEntry.of(121, DrawableRes.st_sport_tab_17_121),
                IntKeyEntry.of(122, DrawableRes.st_sport_tab_122),
                IntKeyEntry.of(123, DrawableRes.st_sport_tab_10_123),
                IntKeyEntry.of(124, DrawableRes.st_sport_tab_124),
                IntKeyEntry.of(125, DrawableRes.st_sport_tab_125),
                IntKeyEntry.of(126, DrawableRes.st_sport_tab_26_126),
                IntKeyEntry.of(127, DrawableRes.st_sport_tab_127),
                IntKeyEntry.of(128, DrawableRes.st_sport_tab_27_128),
                IntKeyEntry.of(129, DrawableRes.st_sport_tab_28_129),
                IntKeyEntry.of(131, DrawableRes.st_sport_tab_9_131),
                IntKeyEntry.of(132, DrawableRes.st_sport_tab_15_132),
                IntKeyEntry.of(133, DrawableRes.st_sport_tab_133),
                IntKeyEntry.of(134, DrawableRes.st_sport_tab_134),
                IntKeyEntry.of(136, DrawableRes.st_sport_tab_136),
                IntKeyEntry.of(137, DrawableRes.st_sport_tab_137),
                IntKeyEntry.of(138, DrawableRes.st_sport_tab_138),
                IntKeyEntry.of(139, DrawableRes.st_sport_tab_139),
                IntKeyEntry.of(141, DrawableRes.st_sport_tab_141),
                IntKeyEntry.of(142, DrawableRes.st_sport_tab_142),
                IntKeyEntry.of(143, DrawableRes.st_sport_tab_143),
                IntKeyEntry.of(144, DrawableRes.st_sport_tab_144),
                IntKeyEntry.of(146, DrawableRes.st_sport_tab_146),
                IntKeyEntry.of(148, DrawableRes.st_sport_tab_148),
                IntKeyEntry.of(149, DrawableRes.st_sport_tab_149),
                IntKeyEntry.of(150, DrawableRes.st_sport_tab_150),
                IntKeyEntry.of(152, DrawableRes.st_sport_tab_152),
                IntKeyEntry.of(157, DrawableRes.st_sport_tab_157),
                IntKeyEntry.of(162, DrawableRes.st_sport_tab_162),
                IntKeyEntry.of(164, DrawableRes.st_sport_tab_164),
                IntKeyEntry.of(165, DrawableRes.st_sport_tab_165),
                IntKeyEntry.of(166, DrawableRes.st_sport_tab_166),
                IntKeyEntry.of(167, DrawableRes.st_sport_tab_167),
                IntKeyEntry.of(172, DrawableRes.st_sport_tab_172),
                IntKeyEntry.of(177, DrawableRes.st_sport_tab_177),
                IntKeyEntry.of(178, DrawableRes.st_sport_tab_178),
                IntKeyEntry.of(185, DrawableRes.st_sport_tab_185),
                IntKeyEntry.of(193, DrawableRes.st_sport_tab_193_216_218),
                IntKeyEntry.of(195, DrawableRes.st_sport_tab_8_195),
                IntKeyEntry.of(196, DrawableRes.st_sport_tab_196),
                IntKeyEntry.of(198, DrawableRes.st_sport_tab_198),
                IntKeyEntry.of(202, DrawableRes.st_sport_tab_11_31_50_202_217_221),
                IntKeyEntry.of(203, DrawableRes.st_sport_tab_203),
                IntKeyEntry.of(204, DrawableRes.st_sport_tab_204),
                IntKeyEntry.of(205, DrawableRes.st_sport_tab_205),
                IntKeyEntry.of(207, DrawableRes.st_sport_tab_207),
                IntKeyEntry.of(212, DrawableRes.st_sport_tab_212),
                IntKeyEntry.of(213, DrawableRes.st_sport_tab_213),
                IntKeyEntry.of(214, DrawableRes.st_sport_tab_214),
                IntKeyEntry.of(216, DrawableRes.st_sport_tab_193_216_218),
                IntKeyEntry.of(217, DrawableRes.st_sport_tab_11_31_50_202_217_221),
                IntKeyEntry.of(210, DrawableRes.st_sport_tab_210),
                IntKeyEntry.of(215, DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                IntKeyEntry.of(218, DrawableRes.st_sport_tab_193_216_218),
                IntKeyEntry.of(219, DrawableRes.st_sport_tab_2_30_43_49_219_220),
                IntKeyEntry.of(220, DrawableRes.st_sport_tab_2_30_43_49_219_220),
                IntKeyEntry.of(221, DrawableRes.st_sport_tab_11_31_50_202_217_221),
                IntKeyEntry.of(222, DrawableRes.st_sport_tab_18_32_54_55_57_215_222),
                IntKeyEntry.of(223, DrawableRes.st_sport_tab_223),
                IntKeyEntry.of(224, DrawableRes.st_sport_tab_224),
                IntKeyEntry.of(225, DrawableRes.st_sport_tab_225),
                IntKeyEntry.of(226, DrawableRes.st_sport_tab_226),
                IntKeyEntry.of(227, DrawableRes.st_sport_tab_227),
                IntKeyEntry.of(228, DrawableRes.st_sport_tab_228),
                IntKeyEntry.of(229, DrawableRes.st_sport_tab_229),
                IntKeyEntry.of(230, DrawableRes.st_sport_tab_230),
                IntKeyEntry.of(231, DrawableRes.st_sport_tab_231),
                IntKeyEntry.of(232, DrawableRes.st_sport_tab_232),
                IntKeyEntry.of(233, DrawableRes.st_sport_tab_233),
                IntKeyEntry.of(234, DrawableRes.st_sport_tab_234),
                IntKeyEntry.of(235, DrawableRes.st_sport_tab_235),
                IntKeyEntry.of(236, DrawableRes.st_sport_tab_236),
                IntKeyEntry.of(237, DrawableRes.st_sport_tab_210),
                IntKeyEntry.of(238, DrawableRes.st_sport_tab_210),
                IntKeyEntry.of(239, DrawableRes.st_sport_tab_210),
                IntKeyEntry.of(240, DrawableRes.st_sport_tab_210),
                IntKeyEntry.of(241, DrawableRes.st_sport_tab_210),
                IntKeyEntry.of(242, DrawableRes.st_sport_tab_210),
                IntKeyEntry.of(243, DrawableRes.st_sport_tab_10000),
                IntKeyEntry.of(244, DrawableRes.st_sport_tab_244),
                IntKeyEntry.of(245, DrawableRes.st_sport_tab_245),
                IntKeyEntry.of(246, DrawableRes.st_sport_tab_246),
                IntKeyEntry.of(247, DrawableRes.st_sport_tab_247),
                IntKeyEntry.of(248, DrawableRes.st_sport_tab_248),
                IntKeyEntry.of(249, DrawableRes.st_sport_tab_249),
                IntKeyEntry.of(250, DrawableRes.st_sport_tab_250),
                IntKeyEntry.of(251, DrawableRes.st_sport_tab_251),
                IntKeyEntry.of(252, DrawableRes.st_sport_tab_252),
                IntKeyEntry.of(253, DrawableRes.st_sport_tab_253),
                IntKeyEntry.of(254, DrawableRes.st_sport_tab_254),
                IntKeyEntry.of(255, DrawableRes.st_sport_tab_255),
                IntKeyEntry.of(256, DrawableRes.st_sport_tab_256),
                IntKeyEntry.of(257, DrawableRes.st_sport_tab_257),
                IntKeyEntry.of(258, DrawableRes.st_sport_tab_258),
                IntKeyEntry.of(259, DrawableRes.st_sport_tab_259),
                IntKeyEntry.of(260, DrawableRes.st_sport_tab_260),
                IntKeyEntry.of(261, DrawableRes.st_sport_tab_261),
                IntKeyEntry.of(262, DrawableRes.st_sport_tab_262),
                IntKeyEntry.of(263, DrawableRes.st_sport_tab_263),
                IntKeyEntry.of(264, DrawableRes.st_sport_tab_264),
                IntKeyEntry.of(265, DrawableRes.st_sport_tab_265),
                IntKeyEntry.of(266, DrawableRes.st_sport_tab_266),
                IntKeyEntry.of(267, DrawableRes.st_sport_tab_267),
                IntKeyEntry.of(268, DrawableRes.st_sport_tab_268),
                IntKeyEntry.of(269, DrawableRes.st_sport_tab_269),
                IntKeyEntry.of(270, DrawableRes.st_sport_tab_270),
                IntKeyEntry.of(271, DrawableRes.st_sport_tab_271),
                IntKeyEntry.of(272, DrawableRes.st_sport_tab_272),
                IntKeyEntry.of(273, DrawableRes.st_sport_tab_273),
                IntKeyEntry.of(274, DrawableRes.st_sport_tab_274),
                IntKeyEntry.of(275, DrawableRes.st_sport_tab_275),
        });
    }

    // ---- Singleton ----
    public static SportTypeHelper getInstance() {
        // This first check runs without the lock, so once the instance exists later calls skip
        // synchronization entirely.
        if (instance == null) {
            synchronized (SportTypeHelper.class) {
                // The second check, made under the class lock, stops two threads that both passed
                // the first check from each building an instance.
                if (instance == null) {
                    instance = new SportTypeHelper();
                }
            }
        }
        return instance;
    }

    /** Maps a sport type without its own tab icon entry to a related type whose icon it shares. */
    private int fallbackSportType(int sportType) {
        // getTabId calls this only after a direct lookup misses, so cases whose own key is already
        // in tabIds (such as 2, 5, 47, 59 and 126) never reach here on that path. Example: 58 has
        // no entry, maps to 4, and so gets st_sport_tab_4_58.
        switch (sportType) {
            case 43:
            case 2:
            case 5:
            case 47:
                return 2;
            case 58:
            case 4:
                return 4;
            case 1:
            case 59:
                return 1;
            case 26:
            case 126:
                return 26;
            case 14:
            case 86:
                return 14;
            case 17:
            case 121:
                return 17;
            case 10:
            case 123:
                return 10;
            // Any other type is returned unchanged. getTabId then repeats the same failed lookup
            // and yields null, for example for 33.
            default:
                return sportType;
        }
    }

    /** Releases the cached category list. */
    public void clearCategories() {
        // The null check lets this run before getCategories has ever been called.
        if (categories != null) {
            // This empties the same list object that getCategories handed out, so any caller still
            // holding that reference sees an empty list.
            categories.clear();
            // Nulling the field makes the next getCategories call rebuild all four categories,
            // re-reading their names from resources.
            categories = null;
        }
    }

    /**
     * Returns the localized name for a sport type. A few types use dedicated strings,
     * all others are looked up via {@link #getTypeNameFromResource(int)}.
     */
    public String getTypeName(int sportType) {
        Resources resources = MyApp.getInstance().getResources();

        // Types 2, 7 and 203 use dedicated strings instead of their typeN resource. For example, 2
        // gives string_run, while 59 goes to getTypeNameFromResource and resolves the string named
        // type59.
        switch (sportType) {
            case 2:
                return resources.getString(StringRes.string_run);
            case 7:
                return resources.getString(StringRes.app_marathon);
            case 203:
                return resources.getString(StringRes.app_outdoor_walk);
            default:
                return getTypeNameFromResource(sportType);
        }
    }

    /** Returns the sport type if it is a built-in or categorized type, otherwise 243. */
    public int normalizeType(int sportType) {
        // These types are accepted without consulting the categories. A new array is allocated on
        // every call.
        int[] builtInTypes = new int[]{1, 2, 4, 11, 193, 164};
        for (int known : builtInTypes) {
            if (known == sportType) {
                return sportType;
            }
        }
        // getCategories builds the list when it is null, so this method also repopulates the cache
        // after clearCategories.
        List<Pair> sportCategories = getCategories();
        for (Pair category : sportCategories) {
            // The second element is cast to int[], which holds for every Pair that getCategories
            // adds.
            int[] types = (int[]) category.getSecond();
            for (int type : types) {
                if (type == sportType) {
                    return sportType;
                }
            }
        }
        // Any unmatched type becomes 243, which the last category lists, so normalizing a result
        // again gives the same value. Example: 3 is neither built in nor categorized and becomes
        // 243, while 59 is kept because the first category lists it.
        return 243;
    }

    /** Returns the map from sport type to tab icon drawable. */
    public Map getTabIds() {
        // Returns the field itself, so callers work on the same map that getTabId reads.
        return tabIds;
    }

    /** Returns the tab icon for a sport type, falling back to a related type's icon. */
    public Integer getTabId(int sportType) {
        // The int is boxed for the lookup and the stored value is cast to Integer.
        Integer tabId = (Integer) tabIds.get(sportType);
        // A miss retries once with the fallback type. The result can still be null, and unboxing a
        // null result would throw NullPointerException, so callers need a null check.
        if (tabId == null) {
            int fallback = fallbackSportType(sportType);
            tabId = (Integer) tabIds.get(fallback);
        }
        return tabId;
    }

    /** Returns the localized name for a sport type by looking up its string resource. */
    public String getTypeNameFromResource(int sportType) {
        // The resource name is built by concatenation, so 65 looks up type65 and -1 looks up
        // type-1.
        String resourceName = "type" + sportType;
        Resources resources = MyApp.getInstance().getResources();
        // getIdentifier searches the app's own package by name at runtime and returns 0 when no
        // string of that name exists.
        int resId = resources.getIdentifier(resourceName, "string",
                MyApp.getInstance().getPackageName());
        if (resId != 0) {
            return resources.getString(resId);
        }
        // Unknown types fall back to the type0 string, so a missing resource never produces null
        // here.
        return resources.getString(StringRes.type0);
    }

    // ---- Icon resolution ----

    /**
     * Returns the icon drawable resource ID for a tab index.
     * Returns {@code 0} for unknown tab indexes.
     */
    public int getSportIconRes(int type) {
        // The argument is a tab index from getVisibleSportTypes, not a sport type. Both variants
        // return 0 for indexes outside 0 to 13.
        if (compact) {
            return getSportIconRes_Compact(type);
        } else {
            return getSportIconRes_Full(type);
        }
    }

    /**
     * Returns the tab indexes to show, in display order. A fresh array is built each call, so
     * callers may modify it. Every index in either branch has a case in getSportLabel and in both
     * icon methods.
     */
    public int[] getVisibleSportTypes() {
        if (compact) {
            return new int[]{0, 3, 5, 6, 7, 8, 9, 4, 13};
        }
        // In non-compact mode getCategoryTypes has real groups only for indexes 0 to 5, which
        // covers every tab listed here.
        return new int[]{0, 3, 5, 4};
    }

    /**
     * Maps a tab index, not a sport type, to its label. Several tabs borrow a sport type's name:
     * tab 4 uses type4, tab 6 type59, tab 7 type5, tab 9 type203, tab 10 type65, tab 11 type12 and
     * tab 12 type18. Indexes 0 to 2 share the run label, matching how getCategoryTypes treats 0
     * and 2 alike.
     */
    public String getSportLabel(int sportType) {
        switch (sportType) {
            case 0:
            case 1:
            case 2:
                return AppUtils.getString2(StringRes.string_run);
            case 3:
                return AppUtils.getString2(StringRes.string_walk);
            case 4:
                return getTypeNameFromResource(4);
            case 5:
                return AppUtils.getString2(StringRes.string_cycling);
            case 6:
                return getTypeNameFromResource(59);
            case 7:
                return getTypeNameFromResource(5);
            case 8:
                return AppUtils.getString2(StringRes.app_marathon);
            case 9:
                return getTypeNameFromResource(203);
            case 10:
                return getTypeNameFromResource(65);
            case 11:
                return getTypeNameFromResource(12);
            case 12:
                return getTypeNameFromResource(18);
            case 13:
                return AppUtils.getString2(StringRes.app_skiing);
            // Unknown indexes give null rather than an empty string, so callers must check the
            // result before using it.
            default:
                return null;
        }
    }

    /**
     * Every compact icon is an st_sport_tab drawable that tabIds also uses. For example, tab 5
     * gets st_sport_tab_11_31_50_202_217_221, the same icon tabIds gives sport type 11.
     */
    private int getSportIconRes_Compact(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
                return DrawableRes.st_sport_tab_2_30_43_49_219_220;
            case 3:
                return DrawableRes.st_sport_tab_1_21_44;
            case 4:
                return DrawableRes.st_sport_tab_4_58;
            case 5:
                return DrawableRes.st_sport_tab_11_31_50_202_217_221;
            case 6:
                return DrawableRes.st_sport_tab_59;
            case 7:
                return DrawableRes.st_sport_tab_5_47_60;
            case 8:
                return DrawableRes.st_sport_tab_7;
            case 9:
                return DrawableRes.st_sport_tab_203;
            case 10:
                return DrawableRes.st_sport_tab_65;
            case 11:
                return DrawableRes.st_sport_tab_12_170_171;
            case 12:
                return DrawableRes.st_sport_tab_18_32_54_55_57_215_222;
            case 13:
                return DrawableRes.st_sport_tab_164;
            default:
                return 0;
        }
    }

    /**
     * These icons differ from the compact set only for tabs 0 to 5, which use the sp_sport
     * drawables. Tabs 6 to 13 return the same drawables as the compact method. Example: tab 5
     * gives sp_sport_cycle here.
     */
    private int getSportIconRes_Full(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
                return DrawableRes.sp_sport_run;
            case 3:
                return DrawableRes.sp_sport_walk;
            case 4:
                return DrawableRes.sp_sport_climb;
            case 5:
                return DrawableRes.sp_sport_cycle;
            case 6:
                return DrawableRes.st_sport_tab_59;
            case 7:
                return DrawableRes.st_sport_tab_5_47_60;
            case 8:
                return DrawableRes.st_sport_tab_7;
            case 9:
                return DrawableRes.st_sport_tab_203;
            case 10:
                return DrawableRes.st_sport_tab_65;
            case 11:
                return DrawableRes.st_sport_tab_12_170_171;
            case 12:
                return DrawableRes.st_sport_tab_18_32_54_55_57_215_222;
            case 13:
                return DrawableRes.st_sport_tab_164;
            default:
                return 0;
        }
    }

    // ---- Category resolution ----

    /** Returns the sport types grouped under a tab index. */
    public int[] getCategoryTypes(int category) {
        // In the compact grouping, 59 gets tab 6 alone and 5, 47 and 60 get tab 7. In the
        // non-compact branch they join tabs 3 and 0 instead. Indexes 0 and 2 return the same group
        // in both branches.
        if (this.compact) {
            switch (category) {
                case 0:
                case 2:
                    return new int[]{2, 43, 49};
                case 1:
                    return new int[]{3, 45};
                case 3:
                    return new int[]{1, 48, 44, 21, 46};
                case 4:
                    return new int[]{4, 58};
                case 5:
                    return new int[]{11, 20, 50, 51, 52, 53};
                case 6:
                    return new int[]{59};
                case 7:
                    return new int[]{5, 47, 60};
                case 8:
                    return new int[]{7};
                case 9:
                    return new int[]{203};
                case 10:
                    return new int[]{65};
                case 11:
                    return new int[]{12, 170, 171, 230};
                case 12:
                    return new int[]{18, 32, 54, 55, 56, 57, 208, 222, 274};
                case 13:
                    return new int[]{164, 165, 166, 167, 168};
                // Unknown indexes fall back to {2} rather than an empty array, so callers always
                // receive at least one type.
                default:
                    return new int[]{2};
            }
        }
        // The non-compact grouping has tabs 0 to 5 only. Indexes 6 to 13 reach the default and get
        // {2}.
        switch (category) {
            case 0:
            case 2:
                return new int[]{2, 5, 43, 47, 49};
            case 1:
                return new int[]{3, 45};
            case 3:
                return new int[]{1, 59, 48, 44, 21, 46};
            case 4:
                return new int[]{4, 58};
            case 5:
                return new int[]{11, 20, 50, 51, 52, 53};
            default:
                return new int[]{2};
        }
    }

    /** Returns the tab index a sport type belongs to, or {@code 0} if it belongs to none. */
    public int getCategoryIndex(int sportType) {
        // Each branch is the inverse of the matching getCategoryTypes branch, except that the run
        // group answers 2, not 0. The groups within a branch do not overlap, so the order of the
        // checks does not change the result. Example: 47 gives 7 in compact mode but 2 otherwise,
        // and 60 gives 7 in compact mode but 0 otherwise.
        if (this.compact) {
            if (sportType == 43 || sportType == 2 || sportType == 49) {
                return 2;
            }
            if (sportType == 3 || sportType == 45) {
                return 1;
            }
            if (sportType == 58 || sportType == 4) {
                return 4;
            }
            if (sportType == 1 || sportType == 48 || sportType == 44 || sportType == 21 || sportType == 46) {
                return 3;
            }
            if (sportType == 11 || sportType == 20 || sportType == 50 || sportType == 51 || sportType == 52 || sportType == 53) {
                return 5;
            }
            if (sportType == 59) {
                return 6;
            }
            if (sportType == 5 || sportType == 47 || sportType == 60) {
                return 7;
            }
            if (sportType == 7) {
                return 8;
            }
            if (sportType == 203) {
                return 9;
            }
            if (sportType == 65) {
                return 10;
            }
            if (sportType == 12 || sportType == 170 || sportType == 171 || sportType == 230) {
                return 11;
            }
            // In compact mode this group is checked before tab 12's group. The two sets share no
            // type, so either order gives the same index.
            if (sportType == 164 || sportType == 165 || sportType == 166 || sportType == 167 || sportType == 168) {
                return 13;
            }
            if (sportType == 18 || sportType == 32 || sportType == 54 || sportType == 55
                    || sportType == 56 || sportType == 57 || sportType == 208
                    || sportType == 222 || sportType == 274) {
                return 12;
            }
        } else {
            // Non-compact mode
            if (sportType == 43 || sportType == 2 || sportType == 5
                    || sportType == 47 || sportType == 49) {
                return 2;
            }
            if (sportType == 3 || sportType == 45) {
                return 1;
            }
            if (sportType == 58 || sportType == 4) {
                return 4;
            }
            if (sportType == 1 || sportType == 59 || sportType == 48
                    || sportType == 44 || sportType == 21 || sportType == 46) {
                return 3;
            }
            if (sportType == 11 || sportType == 20 || sportType == 50
                    || sportType == 51 || sportType == 52 || sportType == 53) {
                return 5;
            }
        }
        // Unmatched types return 0, which getCategoryTypes maps to the same group as 2.
        return 0;
    }

    /** Returns a fixed list of sport type IDs. */
    public Integer[] getSportTypeOrder() {
        // A new boxed array is built on every call, so callers may sort or change it without
        // affecting later calls.
        return new Integer[]{
            66, 48, 58, 61, 47, 1, 2, 3, 43, 59,
            64, 53, 67, 50, 202, 68, 173, 174, 164, 165,
            166, 167, 168, 169, 170, 175, 176, 155, 156, 161,
            163, 154, 153, 197, 199, 193, 46, 47, 60, 49,
            50, 51, 52, 66, 5, 4, 7, 203, 223, 11,
            217, 221, 52, 202};
    }

    /** Returns a list of {@link Pair} containing sport categories.
     *  First element = category name (String), second = int[] of sport type IDs. */
    public List getCategories() {
        // The list is built on the first call and kept until clearCategories. Category names are
        // read from string resources only at build time, so later resource changes appear only
        // after a rebuild.
        if (this.categories == null) {
            // Each entry is a Pair of a display name and an int[] of sport types. normalizeType
            // relies on the second element being int[].
            this.categories = new ArrayList();
            this.categories.add(new Pair(
                AppUtils.getString2(StringRes.app_outdoor_running_category),
                new int[]{59, 47, 7, 223, 203}
            ));
            this.categories.add(new Pair(
                AppUtils.getString2(StringRes.app_skiing),  // Skiing
                new int[]{165, 167}
            ));
            this.categories.add(new Pair(
                AppUtils.getString2(StringRes.app_outdoor_sports),  // Outdoor Sports
                new int[]{226, 227, 228, 66}
            ));
            // The last category holds only 243, the value normalizeType returns for unknown types.
            // So every normalizeType result that is not in its built-in list appears in some
            // category here.
            this.categories.add(new Pair(
                AppUtils.getString2(StringRes.app_other_sports),  // Other
                new int[]{243}
            ));
        }
        return this.categories;
    }

    /** Maps a sport type to the representative type of its group; unknown types are returned unchanged. */
    public int resolveSportType(int selectedType) {
        // Compact mapping: each group answers its representative type, for example 45 gives 3, 168
        // gives 164 and 274 gives 18. Groups 26, 14, 17 and 10 pair the same types as
        // fallbackSportType, and the 210 group matches the types that share st_sport_tab_210 in
        // tabIds.
        if (this.compact) {
            if (selectedType == 43 || selectedType == 2 || selectedType == 49) {
                return 2;
            }
            if (selectedType == 3 || selectedType == 45) {
                return 3;
            }
            if (selectedType == 58 || selectedType == 4) {
                return 4;
            }
            if (selectedType == 1 || selectedType == 48 || selectedType == 44 || selectedType == 21 || selectedType == 46) {
                return 1;
            }
            if (selectedType == 11 || selectedType == 20 || selectedType == 50 || selectedType == 51 || selectedType == 52 || selectedType == 53) {
                return 11;
            }
            if (selectedType == 26 || selectedType == 126) {
                return 26;
            }
            if (selectedType == 14 || selectedType == 86) {
                return 14;
            }
            if (selectedType == 17 || selectedType == 121) {
                return 17;
            }
            if (selectedType == 10 || selectedType == 123) {
                return 10;
            }
            if (selectedType == 5 || selectedType == 47 || selectedType == 60) {
                return 5;
            }
            if (selectedType == 12 || selectedType == 170 || selectedType == 171 || selectedType == 230) {
                return 12;
            }
            if (selectedType == 164 || selectedType == 165 || selectedType == 166 || selectedType == 167 || selectedType == 168) {
                return 164;
            }
            if (selectedType == 18 || selectedType == 32 || selectedType == 54 || selectedType == 55
                    || selectedType == 56 || selectedType == 57 || selectedType == 208
                    || selectedType == 222 || selectedType == 274) {
                return 18;
            }
            if (selectedType == 210 || selectedType == 237 || selectedType == 238 || selectedType == 239
                    || selectedType == 240 || selectedType == 241 || selectedType == 242) {
                return 210;
            }
        } else {
            // The non-compact mapping folds 5 and 47 into 2 and 59 into 1. It has no groups for
            // 12, 164 or 18, so 60, 170 and 274 come back unchanged. Example: 47 gives 5 in
            // compact mode but 2 here.
            if (selectedType == 43 || selectedType == 2 || selectedType == 5
                    || selectedType == 47 || selectedType == 49) {
                return 2;
            }
            if (selectedType == 3 || selectedType == 45) {
                return 3;
            }
            if (selectedType == 58 || selectedType == 4) {
                return 4;
            }
            if (selectedType == 1 || selectedType == 59 || selectedType == 48
                    || selectedType == 44 || selectedType == 21 || selectedType == 46) {
                return 1;
            }
            if (selectedType == 11 || selectedType == 20 || selectedType == 50
                    || selectedType == 51 || selectedType == 52 || selectedType == 53) {
                return 11;
            }
            if (selectedType == 26 || selectedType == 126) {
                return 26;
            }
            if (selectedType == 14 || selectedType == 86) {
                return 14;
            }
            if (selectedType == 17 || selectedType == 121) {
                return 17;
            }
            if (selectedType == 10 || selectedType == 123) {
                return 10;
            }
            if (selectedType == 210 || selectedType == 237 || selectedType == 238 || selectedType == 239
                    || selectedType == 240 || selectedType == 241 || selectedType == 242) {
                return 210;
            }
        }
        // Types outside every group of the active branch are returned as given, for example 33
        // stays 33.
        return selectedType;
    }

    /** Whether compact mode is active. */
    public boolean isCompact() {
        // Reports the flag that picks between the compact and non-compact branches of the tab,
        // icon, grouping and resolve methods.
        return compact;
    }

}

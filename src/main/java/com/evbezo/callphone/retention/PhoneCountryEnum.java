/*
 * Holds a fixed table of dialable countries and three static lookups that turn a calling code, a
 * display name or an abbreviation back into a constant. Each constant carries a display name, a
 * calling code string without a plus sign, a type flag, a drawable resource id, a price and an
 * abbreviation. Each lookup is a straight chain of exact String.equals tests against the
 * constants' public fields. It returns the first constant that matches, or null when none does, so
 * the order of the tests decides the winner when two constants share a value. The name lookup
 * tests every constant. The code lookup tests only FalklandIslands among the constants declared
 * after Macao, and the abbreviation lookup tests none of them.
 */
package com.evbezo.callphone.retention;

import com.blankj.utilcode.util.StringUtils;
import com.evbezo.callphone.R;

/**
 * Constants are declared in blank-line separated blocks, and values() and ordinal() follow this
 * declaration order. The lookup chains below test the constants in a slightly different order; for
 * example they test UnitedStates second although it is declared after PuertoRico. Every type flag
 * in the table is 1 or 2, and every price is a multiple of 5 between 10 and 35.
 */
public enum PhoneCountryEnum {
    /**
     * Arguments follow the constructor order: display name, calling code, type flag, drawable id,
     * price, abbreviation. Aruba is also the first constant that each lookup tests. A code of
     * "297", a name of "Aruba" or an abbreviation of "AW" therefore resolves here on the very
     * first comparison.
     */
    Aruba("Aruba", "297", 1, R.drawable.country_aruba, 25, "AW"),
    Belize("Belize", "501", 1, R.drawable.country_belize, 35, "BZ"),
    CostaRica("Costa Rica", "506", 1, R.drawable.country_costa_rica, 15, "CR"),
    Cuba("Cuba", "53", 1, R.drawable.country_cuba, 15, "CU"),
    ElSalvador("El Salvador", "503", 1, R.drawable.country_el_salvador, 35, "SV"),
    Greenland("Greenland", "299", 1, R.drawable.country_greenland, 35, "GL"),
    Guatemala("Guatemala", "502", 1, R.drawable.country_guatemala, 15, "GT"),
    Haiti("Haiti", "509", 1, R.drawable.country_haiti, 35, "HT"),
    Honduras("Honduras", "504", 1, R.drawable.country_honduras, 20, "HN"),
    Martinique("Martinique", "596", 1, R.drawable.country_martinique, 20, "MQ"),
    Mexico("Mexico", "52", 1, R.drawable.country_mexico, 15, "MX"),
    NetherlandsAntilles("Netherlands Antilles", "599", 1, R.drawable.country_netherlands_antilles, 15, ""),
    Nicaragua("Nicaragua", "505", 1, R.drawable.country_nicaragua, 30, "NI"),
    Panama("Panama", "507", 1, R.drawable.country_panama, 30, "PA"),
    /**
     * The code is the four-character string "1787". The lookups compare whole strings, so "1787"
     * resolves here while "1" resolves to UnitedStates, and a split form such as "1-787" matches
     * nothing.
     */
    PuertoRico("Puerto Rico", "1787", 1, R.drawable.country_puerto_rico, 15, "PR"),
    /**
     * UnitedStates and Canada both hold the code "1". filterByCountryCode tests UnitedStates
     * first, so "1", an empty code and a null code all resolve to this constant.
     */
    UnitedStates("United States", "1", 1, R.drawable.country_united_states, 10, "US"),
    /**
     * Canada's code is also "1", so the code lookup never reaches it while both constants keep
     * their declared values. It is still found by the name "Canada" or the abbreviation "CA".
     */
    Canada("Canada", "1", 1, R.drawable.country_canada, 10, "CA"),

    Argentina("Argentina", "54", 1, R.drawable.country_argentina, 25, "AR"),
    Bolivia("Bolivia", "591", 1, R.drawable.country_bolivia, 25, "BO"),
    Brazil("Brazil", "55", 1, R.drawable.country_brazil, 15, "BR"),
    Chile("Chile", "56", 1, R.drawable.country_chile, 15, "CL"),
    Colombia("Colombia", "57", 1, R.drawable.country_colombia, 15, "CO"),
    Guyana("Guyana", "592", 1, R.drawable.country_guyana, 30, "GY"),
    Paraguay("Paraguay", "595", 1, R.drawable.country_paraguay, 15, "PY"),
    Peru("Peru", "51", 1, R.drawable.country_peru, 25, "PE"),
    Suriname("Suriname", "597", 1, R.drawable.country_suriname, 20, "SR"),
    Uruguay("Uruguay", "598", 1, R.drawable.country_uruguay, 20, "UY"),
    Venezuela("Venezuela", "58", 1, R.drawable.country_venezuela, 15, "VE"),

    Albania("Albania", "355", 1, R.drawable.country_albania, 35, "AL"),
    Andorra("Andorra", "376", 1, R.drawable.country_andorra, 20, "AD"),
    Austria("Austria", "43", 1, R.drawable.country_austria, 20, "AT"),
    Belarus("Belarus", "375", 1, R.drawable.country_belarus, 35, "BY"),
    Belgium("Belgium", "32", 1, R.drawable.country_belgium, 35, "BE"),
    /**
     * "BAH" is a three-letter abbreviation, as are KSV, MTO, SRB, KAZ, TKN, SML, SSD and USV
     * further down. filterByCountryAbb compares exactly and case-sensitively, so "BA" or "bah"
     * would not find this constant.
     */
    BosniaandHerzegovina("Bosnia and Herzegovina", "387", 1, R.drawable.country_bosniaandherzegovina, 35, "BAH"),
    Bulgaria("Bulgaria", "359", 1, R.drawable.country_bulgaria, 30, "BG"),
    Croatia("Croatia", "385", 1, R.drawable.country_croatia, 30, "HR"),
    Cyprus("Cyprus", "357", 1, R.drawable.country_cyprus, 15, "CY"),
    CzechRepublic("Czech Republic", "420", 1, R.drawable.country_czech_republic, 15, "CZ"),
    Denmark("Denmark", "45", 1, R.drawable.country_denmark, 15, "DK"),
    Estonia("Estonia", "372", 1, R.drawable.country_estonia, 30, "EE"),
    France("France", "33", 1, R.drawable.country_france, 15, "FR"),
    Germany("Germany", "49", 1, R.drawable.country_germany, 25, "DE"),
    Gibraltar("Gibraltar", "350", 1, R.drawable.country_gibraltar, 20, "GI"),
    Greece("Greece", "30", 1, R.drawable.country_greece, 20, "GR"),
    Hungary("Hungary", "36", 1, R.drawable.country_hungary, 15, "HU"),
    Iceland("Iceland", "354", 1, R.drawable.country_iceland, 15, "IS"),
    Ireland("Ireland", "353", 1, R.drawable.country_ireland, 15, "IE"),
    Italy("Italy", "39", 1, R.drawable.country_italy, 20, "IT"),

    Kosovo("Kosovo", "383", 1, R.drawable.country_kosovo, 35, "KSV"),
    Latvia("Latvia", "371", 1, R.drawable.country_latvia, 35, "LV"),
    Liechtenstein("Liechtenstein", "423", 1, R.drawable.country_liechtenstein, 30, "LI"),
    Lithuania("Lithuania", "370", 1, R.drawable.country_lithuania, 20, "LT"),
    Luxembourg("Luxembourg", "352", 1, R.drawable.country_luxembourg, 20, "LU"),
    Macedonia("Macedonia", "389", 1, R.drawable.country_macedonia, 35, "MK"),
    Malta("Malta", "356", 1, R.drawable.country_malta, 30, "MT"),
    Moldova("Moldova", "373", 1, R.drawable.country_moldova, 35, "MD"),
    Monaco("Monaco", "377", 1, R.drawable.country_monaco, 30, "MC"),
    Montenegro("Montenegro", "382", 1, R.drawable.country_montenegro, 35, "MTO"),
    Netherlands("Netherlands", "31", 1, R.drawable.country_netherlands, 15, "NL"),
    Norway("Norway", "47", 1, R.drawable.country_norway, 15, "NO"),
    Poland("Poland", "48", 1, R.drawable.country_poland, 15, "PL"),
    Portugal("Portugal", "351", 1, R.drawable.country_portugal, 30, "PT"),
    Romania("Romania", "40", 1, R.drawable.country_romania, 15, "RO"),
    SanMarino("San Marino", "378", 1, R.drawable.country_sanmarino, 35, "SM"),
    Serbia("Serbia", "381", 1, R.drawable.country_serbia, 35, "SRB"),
    Slovakia("Slovakia", "421", 1, R.drawable.country_slovakia, 15, "SK"),
    Slovenia("Slovenia", "386", 1, R.drawable.country_slovenia, 35, "SI"),
    Spain("Spain", "34", 1, R.drawable.country_spain, 35, "ES"),
    Sweden("Sweden", "46", 1, R.drawable.country_sweden, 15, "SE"),
    Switzerland("Switzerland", "41", 1, R.drawable.country_switzerland, 35, "CH"),
    Ukraine("Ukraine", "380", 1, R.drawable.country_ukraine, 35, "UA"),
    UnitedKingdom("United Kingdom", "44", 1, R.drawable.country_united_kingdom, 15, "GB"),
    VaticanCity("Vatican City", "379", 1, R.drawable.country_vaticancity, 15, "VA"),

    Afghanistan("Afghanistan", "93", 1, R.drawable.country_afghanistan, 35, "AF"),
    Armenia("Armenia", "374", 1, R.drawable.country_armenia, 25, "AM"),
    Azerbaijan("Azerbaijan", "994", 1, R.drawable.country_azerbaijan, 35, "AZ"),
    Bahrain("Bahrain", "973", 1, R.drawable.country_bahrain, 20, "BH"),
    Bangladesh("Bangladesh", "880", 1, R.drawable.country_bangladesh, 15, "BD"),
    /**
     * This is the first constant in declaration order with type flag 2. The flag is stored as
     * given, and none of the three lookups reads it.
     */
    Bhutan("Bhutan", "975", 2, R.drawable.country_bhutan, 20, "BT"),
    Brunei("Brunei", "673", 1, R.drawable.country_brunei, 15, "BN"),
    Cambodia("Cambodia", "855", 2, R.drawable.country_cambodia, 15, "KH"),
    EastTimor("East Timor", "670", 1, R.drawable.country_easttimor, 35, "TP"),
    Georgia("Georgia", "995", 1, R.drawable.country_georgia, 25, "GE"),
    HongKong("Hong Kong", "852", 1, R.drawable.country_hong_kong, 15, "HK"),
    India("India", "91", 1, R.drawable.country_india, 15, "IN"),
    Indonesia("Indonesia", "62", 2, R.drawable.country_indonesia, 15, "ID"),
    Iran("Iran", "98", 2, R.drawable.country_iran, 25, "IR"),
    Iraq("Iraq", "964", 2, R.drawable.country_iraq, 30, "IQ"),
    Israel("Israel", "972", 2, R.drawable.country_israel, 20, "IL"),
    Japan("Japan", "81", 1, R.drawable.country_japan, 15, "JP"),
    Jordan("Jordan", "962", 1, R.drawable.country_jordan, 20, "JO"),
    KoreaRepublicof("Korea, Republic of", "82", 2, R.drawable.country_korearepublicof, 30, "KR"),
    Kuwait("Kuwait", "965", 2, R.drawable.country_kuwait, 15, "KW"),
    Kyrgyzstan("Kyrgyzstan", "996", 2, R.drawable.country_kyrgyzstan, 30, "KG"),
    LaosPDR("Laos PDR", "856", 2, R.drawable.country_laospdr, 15, "LA"),
    Lebanon("Lebanon", "961", 2, R.drawable.country_lebanon, 20, "LB"),
    Malaysia("Malaysia", "60", 2, R.drawable.country_malaysia, 15, "MY"),
    Mongolia("Mongolia", "976", 2, R.drawable.country_mongolia, 15, "MN"),
    Myanmar("Myanmar", "95", 2, R.drawable.country_myanmar, 35, "MM"),
    Nepal("Nepal", "977", 2, R.drawable.country_nepal, 20, "NP"),
    Oman("Oman", "968", 1, R.drawable.country_oman, 35, "OM"),
    Pakistan("Pakistan", "92", 2, R.drawable.country_pakistan, 20, "PK"),
    Philippines("Philippines", "63", 2, R.drawable.country_philippines, 20, "PH"),
    Qatar("Qatar", "974", 2, R.drawable.country_qatar, 30, "QA"),
    /**
     * Russia and Kazakhstan share the code "7". The code lookup tests Russia first, so "7"
     * resolves to Russia. Kazakhstan can be reached only by its name or by "KAZ".
     */
    Russia("Russia", "7", 1, R.drawable.country_russia, 25, "RU"),
    Kazakhstan("Kazakhstan", "7", 1, R.drawable.country_kazakhstan, 25, "KAZ"),
    SaudiArabia("Saudi Arabia", "966", 2, R.drawable.country_saudiarabia, 20, "SA"),
    Singapore("Singapore", "65", 2, R.drawable.country_singapore, 15, "SG"),
    SriLanka("Sri Lanka", "94", 2, R.drawable.country_srilanka, 20, "LK"),
    Syria("Syria", "963", 1, R.drawable.country_syria, 35, "SY"),

    Taiwan("Taiwan", "886", 1, R.drawable.country_taiwan, 15, "TW"),
    Tajikistan("Tajikistan", "992", 2, R.drawable.country_tajikistan, 30, "TKN"),
    Thailand("Thailand", "66", 1, R.drawable.country_thailand, 15, "TH"),
    Turkey("Turkey", "90", 1, R.drawable.country_turkey, 20, "TR"),
    Turkmenistan("Turkmenistan", "993", 2, R.drawable.country_turkmenistan, 20, "TM"),
    UnitedArabEmirates("United Arab Emirates", "971", 2, R.drawable.country_unitedarabemirates, 20, "AE"),
    Uzbekistan("Uzbekistan", "998", 2, R.drawable.country_uzbekistan, 20, "UZ"),
    Vietnam("Vietnam", "84", 2, R.drawable.country_vietnam, 15, "VN"),
    Yemen("Yemen", "967", 2, R.drawable.country_yemen, 20, "YE"),

    Algeria("Algeria", "213", 2, R.drawable.country_algeria, 30, "DZ"),
    Angola("Angola", "244", 1, R.drawable.country_angola, 35, "AO"),
    Benin("Benin", "229", 1, R.drawable.country_benin, 35, "BJ"),
    Botswana("Botswana", "267", 1, R.drawable.country_botswana, 30, "BW"),
    BurkinaFaso("Burkina Faso", "226", 1, R.drawable.country_burkinafaso, 35, "BF"),
    Burundi("Burundi", "257", 1, R.drawable.country_burundi, 35, "BI"),
    Cameroon("Cameroon", "237", 1, R.drawable.country_cameroon, 35, "CM"),
    CapeVerde("Cape Verde", "238", 1, R.drawable.country_capeverde, 35, "CV"),
    Chad("Chad", "235", 1, R.drawable.country_chad, 35, "TD"),
    CongoDemRep("Congo, Dem Rep", "243", 1, R.drawable.country_congodemrep, 35, "CD"),
    Djibouti("Djibouti", "253", 1, R.drawable.country_djibouti, 35, "DJ"),
    Egypt("Egypt", "20", 2, R.drawable.country_egypt, 20, "EG"),
    EquatorialGuinea("Equatorial Guinea", "240", 1, R.drawable.country_equatorialguinea, 35, "GQ"),
    Ethiopia("Ethiopia", "251", 1, R.drawable.country_ethiopia, 35, "ET"),
    Gabon("Gabon", "241", 1, R.drawable.country_gabon, 35, "GA"),
    Gambia("Gambia", "220", 1, R.drawable.country_gambia, 35, "GM"),
    Ghana("Ghana", "233", 1, R.drawable.country_ghana, 35, "GH"),
    Guinea("Guinea", "224", 1, R.drawable.country_guinea, 35, "GN"),
    GuineaBissau("Guinea-Bissau", "245", 1, R.drawable.country_guineabissau, 35, "GW"),
    IvoryCoast("Ivory Coast", "225", 1, R.drawable.country_ivorycoast, 35, "CI"),
    Kenya("Kenya", "254", 2, R.drawable.country_kenya, 30, "KE"),
    Lesotho("Lesotho", "266", 1, R.drawable.country_lesotho, 35, "LS"),
    Liberia("Liberia", "231", 1, R.drawable.country_liberia, 35, "LR"),
    Libya("Libya", "218", 1, R.drawable.country_libya, 35, "LY"),
    Madagascar("Madagascar", "261", 1, R.drawable.country_madagascar, 35, "MG"),
    Malawi("Malawi", "265", 1, R.drawable.country_malawi, 35, "MW"),
    Mali("Mali", "223", 1, R.drawable.country_mali, 35, "ML"),
    Mauritania("Mauritania", "222", 1, R.drawable.country_mauritania, 35, "MR"),
    Mauritius("Mauritius", "230", 1, R.drawable.country_mauritius, 20, "MU"),
    /**
     * The constant identifier and the display name differ here. filterByCountryName needs
     * "Morocco", while the enum's built-in valueOf needs "MoroccoWesternSahara".
     */
    MoroccoWesternSahara("Morocco", "212", 1, R.drawable.country_morocco, 35, "MA"),
    Mozambique("Mozambique", "258", 1, R.drawable.country_mozambique, 35, "MZ"),
    Namibia("Namibia", "264", 1, R.drawable.country_namibia, 20, "NA"),
    Niger("Niger", "227", 1, R.drawable.country_niger, 35, "NE"),
    Nigeria("Nigeria", "234", 1, R.drawable.country_nigeria, 20, "NG"),
    Rwanda("Rwanda", "250", 1, R.drawable.country_rwanda, 35, "RW"),
    Senegal("Senegal", "221", 1, R.drawable.country_senegal, 35, "SN"),
    SierraLeone("Sierra Leone", "232", 1, R.drawable.country_sierraleone, 35, "SL"),
    Somalia("Somalia", "252", 1, R.drawable.country_somalia, 35, "SML"),

    SouthAfrica("South Africa", "27", 2, R.drawable.country_southafrica, 30, "ZA"),
    SouthSudan("South Sudan", "211", 2, R.drawable.country_southsudan, 35, "SSD"),

    Sudan("Sudan", "249", 2, R.drawable.country_sudan, 25, "SD"),
    Swaziland("Swaziland", "268", 1, R.drawable.country_swaziland, 35, "SZ"),
    Tanzania("Tanzania", "255", 1, R.drawable.country_tanzania, 35, "TZ"),
    Tunisia("Tunisia", "216", 1, R.drawable.country_tunisia, 20, "TN"),
    Uganda("Uganda", "256", 1, R.drawable.country_uganda, 35, "UG"),
    Zambia("Zambia", "260", 1, R.drawable.country_zambia, 35, "ZM"),
    Zimbabwe("Zimbabwe", "263", 1, R.drawable.country_zimbabwe, 35, "ZW"),

    /**
     * As with Morocco, the identifier and the display name differ. filterByCountryName matches
     * "Australia", and valueOf needs the full identifier.
     */
    AustraliaCocosChristmasIsland("Australia", "61", 1, R.drawable.country_australia, 15, "AU"),
    Fiji("Fiji", "679", 1, R.drawable.country_flag_of_fiji, 35, "FJ"),
    NewZealand("New Zealand", "64", 2, R.drawable.country_newzealand, 15, "NZ"),

    China("China", "86", 1, R.drawable.country_china, 15, "CN"),
    /**
     * The code "1340" is a four-digit string and the abbreviation is three letters. This constant
     * is declared between China and Macao, but the code and abbreviation lookups test Macao before
     * it. No other tested constant shares either value, so that ordering does not change any
     * result.
     */
    USVirgin("United States Virgin Islands", "1340", 1, R.drawable.country_united_states_virgin_islands, 15, "USV"),
    /**
     * Macao's abbreviation "MO" is also carried by nearly every constant declared after it. Only
     * Macao is tested by filterByCountryAbb, so "MO" always yields Macao.
     */
    Macao("Macao", "853", 2, R.drawable.country_macau, 20, "MO"),

    /**
     * Every constant from here to the end has type flag 2 and price 20. Each uses the abbreviation
     * "MO" except FalklandIslands, which has "FK". Many codes here are written with a hyphen, such
     * as "1-684", and a few are not, such as "1876". Apart from FalklandIslands, these constants
     * are reachable only through filterByCountryName or valueOf.
     */
    AmericanSamoa("American Samoa", "1-684", 2, R.drawable.country_american_samoa, 20, "MO"),
    Anguilla("Anguilla", "1-264", 2, R.drawable.country_anguilla, 20, "MO"),
    AntiguaAndBarbuda("Antigua and Barbuda", "1-268", 2, R.drawable.country_antigua_and_barbuda, 20, "MO"),
    Bahamas("Bahamas", "1-242", 2, R.drawable.country_bahamas, 20, "MO"),
    Barbados("Barbados", "1-246", 2, R.drawable.country_barbados, 20, "MO"),
    Bermuda("Bermuda", "1-441", 2, R.drawable.country_bermuda, 20, "MO"),
    BritishVirginIslands("British Virgin Islands", "1-284", 2, R.drawable.country_british_virgini_slands, 20, "MO"),
    CaymanIslands("Cayman Islands", "1-345", 2, R.drawable.country_cayman_islands, 20, "MO"),
    /**
     * The code "236" appears only on this constant, and the code lookup does not test it.
     * filterByCountryCode("236") therefore returns null.
     */
    CentralAfricanRepublic("Central African Republic", "236", 2, R.drawable.country_central_african_republic, 20, "MO"),
    Comoros("Comoros", "269", 2, R.drawable.country_comoros, 20, "MO"),
    CookIslands("Cook Islands", "682", 2, R.drawable.country_cooki_slands, 20, "MO"),
    /**
     * This constant shares the code "243" with CongoDemRep. Only CongoDemRep is tested in the code
     * lookup, so "243" resolves there. This constant is found by its longer display name.
     */
    DemocraticRepublicOfTheCongo("Democratic Republic of the Congo", "243", 2, R.drawable.country_congodemrepof, 20, "MO"),
    Dominica("Dominica", "1-767", 2, R.drawable.country_dominica, 20, "MO"),
    DominicanRepublic("Dominican Republic", "1-809", 2, R.drawable.country_dominican_republic, 20, "MO"),
    Ecuador("Ecuador", "593", 2, R.drawable.country_ecuador, 20, "MO"),
    Eritrea("Eritrea", "291", 2, R.drawable.country_eritrea, 20, "MO"),
    FaroeIslands("Faroe Islands", "298", 2, R.drawable.country_faroe_islands, 20, "MO"),
    Finland("Finland", "358", 2, R.drawable.country_finland, 20, "MO"),
    FrenchGuiana("French Guiana", "594", 2, R.drawable.country_french_guiana, 20, "MO"),
    FrenchPolynesia("French Polynesia", "689", 2, R.drawable.country_french_polynesia, 20, "MO"),
    Grenada("Grenada", "1-473", 2, R.drawable.country_grenada, 20, "MO"),
    Guadeloupe("Guadeloupe", "590", 2, R.drawable.country_guadeloupe, 20, "MO"),
    Guam("Guam", "1-671", 2, R.drawable.country_guam, 20, "MO"),
    /**
     * Jamaica's code "1876" is written without the hyphen its neighbours use, as is
     * SaintKittsAndNevis's "1869". Neither form is tested by filterByCountryCode, so either code
     * returns null.
     */
    Jamaica("Jamaica", "1876", 2, R.drawable.country_jamaica, 20, "MO"),
    Kiribati("Kiribati", "686", 2, R.drawable.country_kiribati, 20, "MO"),
    KoreaDemPeoplesRep("Korea Dem People's Rep", "850", 2, R.drawable.country_korea_dem_peoples_rep, 20, "MO"),
    /**
     * The identifier differs from KoreaRepublicof only in the case of its last letter. The two
     * share the code "82" and the same drawable. The code lookup resolves "82" to KoreaRepublicof.
     * This constant's display name has no comma, so the name lookup tells the two apart.
     */
    KoreaRepublicOf("Korea Republic of", "82", 2, R.drawable.country_korearepublicof, 20, "MO"),
    Maldives("Maldives", "960", 2, R.drawable.country_maldives, 20, "MO"),
    MarshallIslands("Marshall Islands", "692", 2, R.drawable.country_marshall_islands, 20, "MO"),
    Micronesia("Micronesia", "691", 2, R.drawable.country_micronesia, 20, "MO"),
    Montserrat("Montserrat", "1-664", 2, R.drawable.country_montserrat, 20, "MO"),
    NewCaledonia("New Caledonia", "687", 2, R.drawable.country_new_caledonia, 20, "MO"),
    NorfolkIsland("Norfolk Island", "672", 2, R.drawable.country_norfolk_island, 20, "MO"),
    NorthernMarianaIslands("Northern Mariana Islands", "1-670", 2, R.drawable.country_northern_mariana_islands, 20, "MO"),
    Palau("Palau", "680", 2, R.drawable.country_palau, 20, "MO"),
    Palestinian("Palestinian", "970", 2, R.drawable.country_palestinian, 20, "MO"),
    PapuaNewGuinea("Papua New Guinea", "675", 2, R.drawable.country_papua_new_guinea, 20, "MO"),
    RepublicOfTheCongo("Republic of the Congo", "242", 2, R.drawable.country_republic_of_the_congo, 20, "MO"),
    /**
     * ReunionMayotte reuses France's drawable id. Any code that maps a drawable id back to a
     * country cannot tell the two apart by that field alone.
     */
    ReunionMayotte("Reunion/Mayotte", "262", 2, R.drawable.country_france, 20, "MO"),
    SaintKittsAndNevis("Saint Kitts and Nevis", "1869", 2, R.drawable.country_saint_kitts_and_nevis, 20, "MO"),
    SaintLucia("Saint Lucia", "1-758", 2, R.drawable.country_saint_lucia, 20, "MO"),
    SaintVincentAndTheGrenadines("Saint Vincent and the Grenadines", "1-784", 2, R.drawable.country_saint_vincent_and_the_grenadines, 20, "MO"),
    SaintPierreAndMiquelon("Saint-Pierre and Miquelon", "508", 2, R.drawable.country_saint_pierre_and_miquelon, 20, "MO"),
    Samoa("Samoa", "685", 2, R.drawable.country_samoa, 20, "MO"),
    Seychelles("Seychelles", "248", 2, R.drawable.country_seychelles, 20, "MO"),
    SintMaarten("Sint Maarten", "1-721", 2, R.drawable.country_sint_maarten, 20, "MO"),
    SolomonIslands("Solomon Islands", "677", 2, R.drawable.country_solomo_islands, 20, "MO"),
    Togo("Togo", "228", 2, R.drawable.country_togo, 20, "MO"),
    Tonga("Tonga", "676", 2, R.drawable.country_tonga, 20, "MO"),
    TrinidadAndTobago("Trinidad and Tobago", "1-868", 2, R.drawable.country_trinidad_and_tobago, 20, "MO"),
    Vanuatu("Vanuatu", "678", 2, R.drawable.country_vanuatu, 20, "MO"),
    /**
     * WallisAndFutuna reuses FrenchGuiana's drawable id. Several constants share drawable ids, so
     * countryDrawable does not identify a single constant.
     */
    WallisAndFutuna("Wallis and Futuna", "681", 2, R.drawable.country_french_guiana, 20, "MO"),
    /**
     * FalklandIslands is the only constant in this block with its own abbreviation and the only
     * one the code lookup tests (as "500"). filterByCountryAbb does not test it, so "FK" returns
     * null there.
     */
    FalklandIslands("Falkland Islands", "500", 2, R.drawable.country_falkland_islands, 20, "FK"),
    TurksAndCaicosIslands("Turks and Caicos Islands", "1-649", 2, R.drawable.country_turks_and_caicos_islands, 20, "MO"),
    /**
     * eSwatiniSwaziland shares the code "268" and the drawable with Swaziland. The code lookup
     * resolves "268" to Swaziland, while the distinct display name "eSwatini/Swaziland" reaches
     * this constant. The semicolon ends the constant list.
     */
    eSwatiniSwaziland("eSwatini/Swaziland", "268", 2, R.drawable.country_swaziland, 20, "MO");

    /**
     * All six fields are public and not final. Any code can reassign them on these single shared
     * constants. The lookups compare against whatever the fields hold at the moment of the call,
     * so a reassignment changes lookup results everywhere.
     */
    public String countryName;
    /**
     * The code is held as a string: digits, sometimes with a hyphen, never with a plus sign. It is
     * not unique; for example "1", "7", "82", "243" and "268" each appear on more than one
     * constant.
     */
    public String countryCode;
    /**
     * This field only ever holds 1 or 2 in the declared table. No method shown here reads it.
     */
    public int countryType;
    /**
     * The value is a resource id taken from R.drawable when the constants are built. It is not
     * unique across constants.
     */
    public int countryDrawable;
    /**
     * The price is an integer between 10 and 35 in steps of 5. It is stored as given, and nothing
     * here derives or checks it.
     */
    public int countryPrice;
    /**
     * The abbreviation is matched by filterByCountryAbb. Most are two letters, some are three, and
     * "MO" repeats across many constants.
     */
    public String countryAbb;

    /**
     * Enum constructors are implicitly private. This one runs once per constant during class
     * initialization, in declaration order, and stores its arguments without any check.
     */
    PhoneCountryEnum(String countryName, String countryCode, int countryType, int countryDrawable, int countryPrice, String countryAbb) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.countryType = countryType;
        this.countryDrawable = countryDrawable;
        this.countryPrice = countryPrice;
        this.countryAbb = countryAbb;
    }

    /**
     * Returns the first constant, in the order tested below, whose countryCode equals the argument
     * exactly, or null if none does. It matches bare codes, not prefixes of full numbers. Only
     * constants declared up to Zimbabwe, plus Australia, Fiji, NewZealand, China, Macao, USVirgin
     * and FalklandIslands, are tested.
     */
    public static PhoneCountryEnum filterByCountryCode(String code) {
        // An empty code falls back to "1"
        if (StringUtils.isEmpty(code)) {
            // blankj's StringUtils.isEmpty is true for null as well as for a zero-length string. A
            // null code therefore also becomes "1" instead of throwing at the equals calls below.
            // A string of spaces is not empty, matches no code and falls through to null.
            code = "1";
        }

        // A code replaced with "1" fails this first test against Aruba's "297" and matches
        // UnitedStates on the next. With the declared values, empty input therefore yields
        // UnitedStates.
        if (code.equals(Aruba.countryCode))
            return Aruba;

        // This test comes before Canada, which also holds "1". That order is what makes "1"
        // resolve to UnitedStates.
        if (code.equals(UnitedStates.countryCode))
            return UnitedStates;

        if (code.equals(Belize.countryCode))
            return Belize;

        if (code.equals(CostaRica.countryCode))
            return CostaRica;

        if (code.equals(Cuba.countryCode))
            return Cuba;

        if (code.equals(ElSalvador.countryCode))
            return ElSalvador;

        if (code.equals(Greenland.countryCode))
            return Greenland;

        // The comparison is whole-string equality, not a prefix match. "502" returns Guatemala,
        // but "5021234" or "+502" reaches the end and returns null.
        if (code.equals(Guatemala.countryCode))
            return Guatemala;

        if (code.equals(Haiti.countryCode))
            return Haiti;

        if (code.equals(Honduras.countryCode))
            return Honduras;

        if (code.equals(Martinique.countryCode))
            return Martinique;

        if (code.equals(Mexico.countryCode))
            return Mexico;

        if (code.equals(NetherlandsAntilles.countryCode))
            return NetherlandsAntilles;

        if (code.equals(Nicaragua.countryCode))
            return Nicaragua;

        if (code.equals(Panama.countryCode))
            return Panama;

        // Only the exact string "1787" matches PuertoRico. A caller passing "1" for a number here
        // gets UnitedStates.
        if (code.equals(PuertoRico.countryCode))
            return PuertoRico;

        // Canada's code is "1", which UnitedStates already matched above. With the declared values
        // this test never returns Canada.
        if (code.equals(Canada.countryCode))
            return Canada;

        // From here through NewZealand the tests follow declaration order. Only the opening block,
        // with UnitedStates moved to second place, and the final China, Macao, USVirgin and
        // FalklandIslands tests differ from it.
        if (code.equals(Argentina.countryCode))
            return Argentina;

        if (code.equals(Bolivia.countryCode))
            return Bolivia;

        if (code.equals(Brazil.countryCode))
            return Brazil;

        if (code.equals(Chile.countryCode))
            return Chile;

        if (code.equals(Colombia.countryCode))
            return Colombia;

        if (code.equals(Guyana.countryCode))
            return Guyana;

        if (code.equals(Paraguay.countryCode))
            return Paraguay;

        if (code.equals(Peru.countryCode))
            return Peru;

        if (code.equals(Suriname.countryCode))
            return Suriname;

        if (code.equals(Uruguay.countryCode))
            return Uruguay;

        if (code.equals(Venezuela.countryCode))
            return Venezuela;

        if (code.equals(Albania.countryCode))
            return Albania;

        if (code.equals(Andorra.countryCode))
            return Andorra;

        if (code.equals(Austria.countryCode))
            return Austria;

        if (code.equals(Belarus.countryCode))
            return Belarus;

        if (code.equals(Belgium.countryCode))
            return Belgium;

        if (code.equals(BosniaandHerzegovina.countryCode))
            return BosniaandHerzegovina;

        if (code.equals(Bulgaria.countryCode))
            return Bulgaria;

        if (code.equals(Croatia.countryCode))
            return Croatia;

        if (code.equals(Cyprus.countryCode))
            return Cyprus;

        if (code.equals(CzechRepublic.countryCode))
            return CzechRepublic;

        if (code.equals(Denmark.countryCode))
            return Denmark;

        if (code.equals(Estonia.countryCode))
            return Estonia;

        if (code.equals(France.countryCode))
            return France;

        if (code.equals(Germany.countryCode))
            return Germany;

        if (code.equals(Gibraltar.countryCode))
            return Gibraltar;

        if (code.equals(Greece.countryCode))
            return Greece;

        if (code.equals(Hungary.countryCode))
            return Hungary;

        if (code.equals(Iceland.countryCode))
            return Iceland;

        if (code.equals(Ireland.countryCode))
            return Ireland;

        if (code.equals(Italy.countryCode))
            return Italy;

        // "383" appears only on Kosovo. Kosovo's three-letter abbreviation plays no part in this
        // lookup.
        if (code.equals(Kosovo.countryCode))
            return Kosovo;

        if (code.equals(Latvia.countryCode))
            return Latvia;

        if (code.equals(Liechtenstein.countryCode))
            return Liechtenstein;

        if (code.equals(Lithuania.countryCode))
            return Lithuania;

        if (code.equals(Luxembourg.countryCode))
            return Luxembourg;

        if (code.equals(Macedonia.countryCode))
            return Macedonia;

        if (code.equals(Malta.countryCode))
            return Malta;

        if (code.equals(Moldova.countryCode))
            return Moldova;

        if (code.equals(Monaco.countryCode))
            return Monaco;

        if (code.equals(Montenegro.countryCode))
            return Montenegro;

        // "31" matches only Netherlands. NetherlandsAntilles holds "599" and was already tested
        // near the top, so the similar names do not interfere.
        if (code.equals(Netherlands.countryCode))
            return Netherlands;

        if (code.equals(Norway.countryCode))
            return Norway;

        if (code.equals(Poland.countryCode))
            return Poland;

        if (code.equals(Portugal.countryCode))
            return Portugal;

        if (code.equals(Romania.countryCode))
            return Romania;

        if (code.equals(SanMarino.countryCode))
            return SanMarino;

        if (code.equals(Serbia.countryCode))
            return Serbia;

        if (code.equals(Slovakia.countryCode))
            return Slovakia;

        if (code.equals(Slovenia.countryCode))
            return Slovenia;

        if (code.equals(Spain.countryCode))
            return Spain;

        if (code.equals(Sweden.countryCode))
            return Sweden;

        if (code.equals(Switzerland.countryCode))
            return Switzerland;

        if (code.equals(Ukraine.countryCode))
            return Ukraine;

        if (code.equals(UnitedKingdom.countryCode))
            return UnitedKingdom;

        if (code.equals(VaticanCity.countryCode))
            return VaticanCity;

        if (code.equals(Afghanistan.countryCode))
            return Afghanistan;

        if (code.equals(Armenia.countryCode))
            return Armenia;

        if (code.equals(Azerbaijan.countryCode))
            return Azerbaijan;

        if (code.equals(Bahrain.countryCode))
            return Bahrain;

        if (code.equals(Bangladesh.countryCode))
            return Bangladesh;

        if (code.equals(Bhutan.countryCode))
            return Bhutan;

        if (code.equals(Brunei.countryCode))
            return Brunei;

        if (code.equals(Cambodia.countryCode))
            return Cambodia;

        if (code.equals(EastTimor.countryCode))
            return EastTimor;

        if (code.equals(Georgia.countryCode))
            return Georgia;

        if (code.equals(HongKong.countryCode))
            return HongKong;

        if (code.equals(India.countryCode))
            return India;

        if (code.equals(Indonesia.countryCode))
            return Indonesia;

        if (code.equals(Iran.countryCode))
            return Iran;

        if (code.equals(Iraq.countryCode))
            return Iraq;

        if (code.equals(Israel.countryCode))
            return Israel;

        if (code.equals(Japan.countryCode))
            return Japan;

        if (code.equals(Jordan.countryCode))
            return Jordan;

        // "82" resolves here to KoreaRepublicof. KoreaRepublicOf shares the code but is never
        // tested in this chain.
        if (code.equals(KoreaRepublicof.countryCode))
            return KoreaRepublicof;

        if (code.equals(Kuwait.countryCode))
            return Kuwait;

        if (code.equals(Kyrgyzstan.countryCode))
            return Kyrgyzstan;

        if (code.equals(LaosPDR.countryCode))
            return LaosPDR;

        if (code.equals(Lebanon.countryCode))
            return Lebanon;

        if (code.equals(Malaysia.countryCode))
            return Malaysia;

        if (code.equals(Mongolia.countryCode))
            return Mongolia;

        if (code.equals(Myanmar.countryCode))
            return Myanmar;

        if (code.equals(Nepal.countryCode))
            return Nepal;

        if (code.equals(Oman.countryCode))
            return Oman;

        if (code.equals(Pakistan.countryCode))
            return Pakistan;

        if (code.equals(Philippines.countryCode))
            return Philippines;

        if (code.equals(Qatar.countryCode))
            return Qatar;

        // Russia is tested before Kazakhstan, and both hold "7", so "7" always lands here.
        if (code.equals(Russia.countryCode))
            return Russia;

        // Kazakhstan.countryCode is "7", already matched by Russia above. This test never returns
        // Kazakhstan while the fields keep their declared values.
        if (code.equals(Kazakhstan.countryCode))
            return Kazakhstan;

        if (code.equals(SaudiArabia.countryCode))
            return SaudiArabia;

        if (code.equals(Singapore.countryCode))
            return Singapore;

        if (code.equals(SriLanka.countryCode))
            return SriLanka;

        if (code.equals(Syria.countryCode))
            return Syria;

        if (code.equals(Taiwan.countryCode))
            return Taiwan;

        if (code.equals(Tajikistan.countryCode))
            return Tajikistan;

        if (code.equals(Thailand.countryCode))
            return Thailand;

        if (code.equals(Turkey.countryCode))
            return Turkey;

        if (code.equals(Turkmenistan.countryCode))
            return Turkmenistan;

        if (code.equals(UnitedArabEmirates.countryCode))
            return UnitedArabEmirates;

        if (code.equals(Uzbekistan.countryCode))
            return Uzbekistan;

        if (code.equals(Vietnam.countryCode))
            return Vietnam;

        if (code.equals(Yemen.countryCode))
            return Yemen;

        if (code.equals(Algeria.countryCode))
            return Algeria;

        if (code.equals(Angola.countryCode))
            return Angola;

        if (code.equals(Benin.countryCode))
            return Benin;

        if (code.equals(Botswana.countryCode))
            return Botswana;

        if (code.equals(BurkinaFaso.countryCode))
            return BurkinaFaso;

        if (code.equals(Burundi.countryCode))
            return Burundi;

        if (code.equals(Cameroon.countryCode))
            return Cameroon;

        if (code.equals(CapeVerde.countryCode))
            return CapeVerde;

        if (code.equals(Chad.countryCode))
            return Chad;

        // "243" resolves to CongoDemRep. DemocraticRepublicOfTheCongo holds the same code but is
        // not tested here.
        if (code.equals(CongoDemRep.countryCode))
            return CongoDemRep;

        if (code.equals(Djibouti.countryCode))
            return Djibouti;

        if (code.equals(Egypt.countryCode))
            return Egypt;

        if (code.equals(EquatorialGuinea.countryCode))
            return EquatorialGuinea;

        if (code.equals(Ethiopia.countryCode))
            return Ethiopia;

        if (code.equals(Gabon.countryCode))
            return Gabon;

        if (code.equals(Gambia.countryCode))
            return Gambia;

        if (code.equals(Ghana.countryCode))
            return Ghana;

        if (code.equals(Guinea.countryCode))
            return Guinea;

        if (code.equals(GuineaBissau.countryCode))
            return GuineaBissau;

        if (code.equals(IvoryCoast.countryCode))
            return IvoryCoast;

        if (code.equals(Kenya.countryCode))
            return Kenya;

        if (code.equals(Lesotho.countryCode))
            return Lesotho;

        if (code.equals(Liberia.countryCode))
            return Liberia;

        if (code.equals(Libya.countryCode))
            return Libya;

        if (code.equals(Madagascar.countryCode))
            return Madagascar;

        if (code.equals(Malawi.countryCode))
            return Malawi;

        if (code.equals(Mali.countryCode))
            return Mali;

        if (code.equals(Mauritania.countryCode))
            return Mauritania;

        if (code.equals(Mauritius.countryCode))
            return Mauritius;

        if (code.equals(MoroccoWesternSahara.countryCode))
            return MoroccoWesternSahara;

        if (code.equals(Mozambique.countryCode))
            return Mozambique;

        if (code.equals(Namibia.countryCode))
            return Namibia;

        if (code.equals(Niger.countryCode))
            return Niger;

        if (code.equals(Nigeria.countryCode))
            return Nigeria;

        if (code.equals(Rwanda.countryCode))
            return Rwanda;

        if (code.equals(Senegal.countryCode))
            return Senegal;

        if (code.equals(SierraLeone.countryCode))
            return SierraLeone;

        if (code.equals(Somalia.countryCode))
            return Somalia;

        if (code.equals(SouthAfrica.countryCode))
            return SouthAfrica;

        if (code.equals(SouthSudan.countryCode))
            return SouthSudan;

        if (code.equals(Sudan.countryCode))
            return Sudan;

        // "268" resolves to Swaziland. eSwatiniSwaziland shares the code but is not part of this
        // chain.
        if (code.equals(Swaziland.countryCode))
            return Swaziland;

        if (code.equals(Tanzania.countryCode))
            return Tanzania;

        if (code.equals(Tunisia.countryCode))
            return Tunisia;

        if (code.equals(Uganda.countryCode))
            return Uganda;

        if (code.equals(Zambia.countryCode))
            return Zambia;

        if (code.equals(Zimbabwe.countryCode))
            return Zimbabwe;

        if (code.equals(AustraliaCocosChristmasIsland.countryCode))
            return AustraliaCocosChristmasIsland;

        if (code.equals(Fiji.countryCode))
            return Fiji;

        if (code.equals(NewZealand.countryCode))
            return NewZealand;

        if (code.equals(China.countryCode))
            return China;

        // Macao and USVirgin hold different codes ("853" and "1340"). Testing them in the reverse
        // of their declaration order changes no result.
        if (code.equals(Macao.countryCode))
            return Macao;

        if (code.equals(USVirgin.countryCode))
            return USVirgin;

        // Of the constants declared after Macao, this is the only one tested in this chain.
        if (code.equals(FalklandIslands.countryCode))
            return FalklandIslands;

        // The method reaches this point for any unmatched code. That includes hyphenated forms
        // such as "1-684", tail codes such as "1876" or "236", and codes with a leading plus.
        // Callers must check for null before reading fields.
        return null;
    }

    /**
     * Returns the constant whose countryName equals the argument exactly, or null. Every constant
     * has its own test and the names are all distinct, so the test order does not affect the
     * result. Unlike the code lookup there is no empty check: a null name throws
     * NullPointerException at the first equals call.
     */
    public static PhoneCountryEnum filterByCountryName(String name) {

        // The match is case-sensitive and includes punctuation and spaces. "Aruba" returns Aruba,
        // while "aruba" or "Aruba " returns null.
        if (name.equals(Aruba.countryName))
            return Aruba;

        if (name.equals(UnitedStates.countryName))
            return UnitedStates;

        if (name.equals(Belize.countryName))
            return Belize;

        if (name.equals(CostaRica.countryName))
            return CostaRica;

        if (name.equals(Cuba.countryName))
            return Cuba;

        if (name.equals(ElSalvador.countryName))
            return ElSalvador;

        if (name.equals(Greenland.countryName))
            return Greenland;

        if (name.equals(Guatemala.countryName))
            return Guatemala;

        if (name.equals(Haiti.countryName))
            return Haiti;

        if (name.equals(Honduras.countryName))
            return Honduras;

        if (name.equals(Martinique.countryName))
            return Martinique;

        if (name.equals(Mexico.countryName))
            return Mexico;

        if (name.equals(NetherlandsAntilles.countryName))
            return NetherlandsAntilles;

        if (name.equals(Nicaragua.countryName))
            return Nicaragua;

        if (name.equals(Panama.countryName))
            return Panama;

        if (name.equals(PuertoRico.countryName))
            return PuertoRico;

        if (name.equals(Canada.countryName))
            return Canada;

        if (name.equals(Argentina.countryName))
            return Argentina;

        if (name.equals(Bolivia.countryName))
            return Bolivia;

        if (name.equals(Brazil.countryName))
            return Brazil;

        if (name.equals(Chile.countryName))
            return Chile;

        if (name.equals(Colombia.countryName))
            return Colombia;

        if (name.equals(Guyana.countryName))
            return Guyana;

        if (name.equals(Paraguay.countryName))
            return Paraguay;

        if (name.equals(Peru.countryName))
            return Peru;

        if (name.equals(Suriname.countryName))
            return Suriname;

        if (name.equals(Uruguay.countryName))
            return Uruguay;

        if (name.equals(Venezuela.countryName))
            return Venezuela;

        if (name.equals(Albania.countryName))
            return Albania;

        if (name.equals(Andorra.countryName))
            return Andorra;

        if (name.equals(Austria.countryName))
            return Austria;

        if (name.equals(Belarus.countryName))
            return Belarus;

        if (name.equals(Belgium.countryName))
            return Belgium;

        if (name.equals(BosniaandHerzegovina.countryName))
            return BosniaandHerzegovina;

        if (name.equals(Bulgaria.countryName))
            return Bulgaria;

        if (name.equals(Croatia.countryName))
            return Croatia;

        if (name.equals(Cyprus.countryName))
            return Cyprus;

        if (name.equals(CzechRepublic.countryName))
            return CzechRepublic;

        if (name.equals(Denmark.countryName))
            return Denmark;

        if (name.equals(Estonia.countryName))
            return Estonia;

        if (name.equals(France.countryName))
            return France;

        if (name.equals(Germany.countryName))
            return Germany;

        if (name.equals(Gibraltar.countryName))
            return Gibraltar;

        if (name.equals(Greece.countryName))
            return Greece;

        if (name.equals(Hungary.countryName))
            return Hungary;

        if (name.equals(Iceland.countryName))
            return Iceland;

        if (name.equals(Ireland.countryName))
            return Ireland;

        if (name.equals(Italy.countryName))
            return Italy;

        if (name.equals(Kosovo.countryName))
            return Kosovo;

        if (name.equals(Latvia.countryName))
            return Latvia;

        if (name.equals(Liechtenstein.countryName))
            return Liechtenstein;

        if (name.equals(Lithuania.countryName))
            return Lithuania;

        if (name.equals(Luxembourg.countryName))
            return Luxembourg;

        if (name.equals(Macedonia.countryName))
            return Macedonia;

        if (name.equals(Malta.countryName))
            return Malta;

        if (name.equals(Moldova.countryName))
            return Moldova;

        if (name.equals(Monaco.countryName))
            return Monaco;

        if (name.equals(Montenegro.countryName))
            return Montenegro;

        if (name.equals(Netherlands.countryName))
            return Netherlands;

        if (name.equals(Norway.countryName))
            return Norway;

        if (name.equals(Poland.countryName))
            return Poland;

        if (name.equals(Portugal.countryName))
            return Portugal;

        if (name.equals(Romania.countryName))
            return Romania;

        if (name.equals(SanMarino.countryName))
            return SanMarino;

        if (name.equals(Serbia.countryName))
            return Serbia;

        if (name.equals(Slovakia.countryName))
            return Slovakia;

        if (name.equals(Slovenia.countryName))
            return Slovenia;

        if (name.equals(Spain.countryName))
            return Spain;

        if (name.equals(Sweden.countryName))
            return Sweden;

        if (name.equals(Switzerland.countryName))
            return Switzerland;

        if (name.equals(Ukraine.countryName))
            return Ukraine;

        if (name.equals(UnitedKingdom.countryName))
            return UnitedKingdom;

        if (name.equals(VaticanCity.countryName))
            return VaticanCity;

        if (name.equals(Afghanistan.countryName))
            return Afghanistan;

        if (name.equals(Armenia.countryName))
            return Armenia;

        if (name.equals(Azerbaijan.countryName))
            return Azerbaijan;

        if (name.equals(Bahrain.countryName))
            return Bahrain;

        if (name.equals(Bangladesh.countryName))
            return Bangladesh;

        if (name.equals(Bhutan.countryName))
            return Bhutan;

        if (name.equals(Brunei.countryName))
            return Brunei;

        if (name.equals(Cambodia.countryName))
            return Cambodia;

        if (name.equals(EastTimor.countryName))
            return EastTimor;

        if (name.equals(Georgia.countryName))
            return Georgia;

        if (name.equals(HongKong.countryName))
            return HongKong;

        if (name.equals(India.countryName))
            return India;

        if (name.equals(Indonesia.countryName))
            return Indonesia;

        if (name.equals(Iran.countryName))
            return Iran;

        if (name.equals(Iraq.countryName))
            return Iraq;

        if (name.equals(Israel.countryName))
            return Israel;

        if (name.equals(Japan.countryName))
            return Japan;

        if (name.equals(Jordan.countryName))
            return Jordan;

        // The name needs the comma, as in "Korea, Republic of". The comma-free "Korea Republic of"
        // is tested later and returns KoreaRepublicOf instead.
        if (name.equals(KoreaRepublicof.countryName))
            return KoreaRepublicof;

        if (name.equals(Kuwait.countryName))
            return Kuwait;

        if (name.equals(Kyrgyzstan.countryName))
            return Kyrgyzstan;

        if (name.equals(LaosPDR.countryName))
            return LaosPDR;

        if (name.equals(Lebanon.countryName))
            return Lebanon;

        if (name.equals(Malaysia.countryName))
            return Malaysia;

        if (name.equals(Mongolia.countryName))
            return Mongolia;

        if (name.equals(Myanmar.countryName))
            return Myanmar;

        if (name.equals(Nepal.countryName))
            return Nepal;

        if (name.equals(Oman.countryName))
            return Oman;

        if (name.equals(Pakistan.countryName))
            return Pakistan;

        if (name.equals(Philippines.countryName))
            return Philippines;

        if (name.equals(Qatar.countryName))
            return Qatar;

        if (name.equals(Russia.countryName))
            return Russia;

        if (name.equals(Kazakhstan.countryName))
            return Kazakhstan;

        if (name.equals(SaudiArabia.countryName))
            return SaudiArabia;

        if (name.equals(Singapore.countryName))
            return Singapore;

        if (name.equals(SriLanka.countryName))
            return SriLanka;

        if (name.equals(Syria.countryName))
            return Syria;

        if (name.equals(Taiwan.countryName))
            return Taiwan;

        if (name.equals(Tajikistan.countryName))
            return Tajikistan;

        if (name.equals(Thailand.countryName))
            return Thailand;

        if (name.equals(Turkey.countryName))
            return Turkey;

        if (name.equals(Turkmenistan.countryName))
            return Turkmenistan;

        if (name.equals(UnitedArabEmirates.countryName))
            return UnitedArabEmirates;

        if (name.equals(Uzbekistan.countryName))
            return Uzbekistan;

        if (name.equals(Vietnam.countryName))
            return Vietnam;

        if (name.equals(Yemen.countryName))
            return Yemen;

        if (name.equals(Algeria.countryName))
            return Algeria;

        if (name.equals(Angola.countryName))
            return Angola;

        if (name.equals(Benin.countryName))
            return Benin;

        if (name.equals(Botswana.countryName))
            return Botswana;

        if (name.equals(BurkinaFaso.countryName))
            return BurkinaFaso;

        if (name.equals(Burundi.countryName))
            return Burundi;

        if (name.equals(Cameroon.countryName))
            return Cameroon;

        if (name.equals(CapeVerde.countryName))
            return CapeVerde;

        if (name.equals(Chad.countryName))
            return Chad;

        if (name.equals(CongoDemRep.countryName))
            return CongoDemRep;

        if (name.equals(Djibouti.countryName))
            return Djibouti;

        if (name.equals(Egypt.countryName))
            return Egypt;

        if (name.equals(EquatorialGuinea.countryName))
            return EquatorialGuinea;

        if (name.equals(Ethiopia.countryName))
            return Ethiopia;

        if (name.equals(Gabon.countryName))
            return Gabon;

        if (name.equals(Gambia.countryName))
            return Gambia;

        if (name.equals(Ghana.countryName))
            return Ghana;

        if (name.equals(Guinea.countryName))
            return Guinea;

        if (name.equals(GuineaBissau.countryName))
            return GuineaBissau;

        if (name.equals(IvoryCoast.countryName))
            return IvoryCoast;

        if (name.equals(Kenya.countryName))
            return Kenya;

        if (name.equals(Lesotho.countryName))
            return Lesotho;

        if (name.equals(Liberia.countryName))
            return Liberia;

        if (name.equals(Libya.countryName))
            return Libya;

        if (name.equals(Madagascar.countryName))
            return Madagascar;

        if (name.equals(Malawi.countryName))
            return Malawi;

        if (name.equals(Mali.countryName))
            return Mali;

        if (name.equals(Mauritania.countryName))
            return Mauritania;

        if (name.equals(Mauritius.countryName))
            return Mauritius;

        // The display name is "Morocco", so passing the identifier text "MoroccoWesternSahara"
        // here returns null.
        if (name.equals(MoroccoWesternSahara.countryName))
            return MoroccoWesternSahara;

        if (name.equals(Mozambique.countryName))
            return Mozambique;

        if (name.equals(Namibia.countryName))
            return Namibia;

        if (name.equals(Niger.countryName))
            return Niger;

        if (name.equals(Nigeria.countryName))
            return Nigeria;

        if (name.equals(Rwanda.countryName))
            return Rwanda;

        if (name.equals(Senegal.countryName))
            return Senegal;

        if (name.equals(SierraLeone.countryName))
            return SierraLeone;

        if (name.equals(Somalia.countryName))
            return Somalia;

        if (name.equals(SouthAfrica.countryName))
            return SouthAfrica;

        if (name.equals(SouthSudan.countryName))
            return SouthSudan;

        if (name.equals(Sudan.countryName))
            return Sudan;

        if (name.equals(Swaziland.countryName))
            return Swaziland;

        if (name.equals(Tanzania.countryName))
            return Tanzania;

        if (name.equals(Tunisia.countryName))
            return Tunisia;

        if (name.equals(Uganda.countryName))
            return Uganda;

        if (name.equals(Zambia.countryName))
            return Zambia;

        if (name.equals(Zimbabwe.countryName))
            return Zimbabwe;

        // Only "Australia" matches this test. The longer identifier is not a display name.
        if (name.equals(AustraliaCocosChristmasIsland.countryName))
            return AustraliaCocosChristmasIsland;

        if (name.equals(Fiji.countryName))
            return Fiji;

        if (name.equals(NewZealand.countryName))
            return NewZealand;

        if (name.equals(China.countryName))
            return China;

        if (name.equals(Macao.countryName))
            return Macao;

        if (name.equals(USVirgin.countryName))
            return USVirgin;

        // The block declared after Macao starts here. For most of these constants, this lookup or
        // valueOf is the only way to obtain them by a string key.
        if (name.equals(AmericanSamoa.countryName))
            return AmericanSamoa;

        if (name.equals(Anguilla.countryName))
            return Anguilla;

        if (name.equals(AntiguaAndBarbuda.countryName))
            return AntiguaAndBarbuda;

        if (name.equals(Bahamas.countryName))
            return Bahamas;

        if (name.equals(Barbados.countryName))
            return Barbados;

        if (name.equals(Bermuda.countryName))
            return Bermuda;

        if (name.equals(BritishVirginIslands.countryName))
            return BritishVirginIslands;

        if (name.equals(CaymanIslands.countryName))
            return CaymanIslands;

        if (name.equals(CentralAfricanRepublic.countryName))
            return CentralAfricanRepublic;

        if (name.equals(Comoros.countryName))
            return Comoros;

        if (name.equals(CookIslands.countryName))
            return CookIslands;

        // Three Congo-related constants carry distinct names: "Congo, Dem Rep", "Democratic
        // Republic of the Congo" and "Republic of the Congo". Each name reaches only its own
        // constant even though two of them share the code "243".
        if (name.equals(DemocraticRepublicOfTheCongo.countryName))
            return DemocraticRepublicOfTheCongo;

        if (name.equals(Dominica.countryName))
            return Dominica;

        if (name.equals(DominicanRepublic.countryName))
            return DominicanRepublic;

        if (name.equals(Ecuador.countryName))
            return Ecuador;

        if (name.equals(Eritrea.countryName))
            return Eritrea;

        if (name.equals(FaroeIslands.countryName))
            return FaroeIslands;

        if (name.equals(Finland.countryName))
            return Finland;

        if (name.equals(FrenchGuiana.countryName))
            return FrenchGuiana;

        if (name.equals(FrenchPolynesia.countryName))
            return FrenchPolynesia;

        if (name.equals(Grenada.countryName))
            return Grenada;

        if (name.equals(Guadeloupe.countryName))
            return Guadeloupe;

        if (name.equals(Guam.countryName))
            return Guam;

        if (name.equals(Jamaica.countryName))
            return Jamaica;

        if (name.equals(Kiribati.countryName))
            return Kiribati;

        if (name.equals(KoreaDemPeoplesRep.countryName))
            return KoreaDemPeoplesRep;

        // This is the comma-free variant; "Korea Republic of" returns KoreaRepublicOf, which
        // shares its code with KoreaRepublicof.
        if (name.equals(KoreaRepublicOf.countryName))
            return KoreaRepublicOf;

        if (name.equals(Maldives.countryName))
            return Maldives;

        if (name.equals(MarshallIslands.countryName))
            return MarshallIslands;

        if (name.equals(Micronesia.countryName))
            return Micronesia;

        if (name.equals(Montserrat.countryName))
            return Montserrat;

        if (name.equals(NewCaledonia.countryName))
            return NewCaledonia;

        if (name.equals(Palau.countryName))
            return Palau;

        if (name.equals(Palestinian.countryName))
            return Palestinian;

        if (name.equals(PapuaNewGuinea.countryName))
            return PapuaNewGuinea;

        if (name.equals(RepublicOfTheCongo.countryName))
            return RepublicOfTheCongo;

        if (name.equals(ReunionMayotte.countryName))
            return ReunionMayotte;

        if (name.equals(SaintKittsAndNevis.countryName))
            return SaintKittsAndNevis;

        if (name.equals(SaintLucia.countryName))
            return SaintLucia;

        if (name.equals(SaintVincentAndTheGrenadines.countryName))
            return SaintVincentAndTheGrenadines;

        if (name.equals(SaintPierreAndMiquelon.countryName))
            return SaintPierreAndMiquelon;

        if (name.equals(Samoa.countryName))
            return Samoa;

        if (name.equals(Seychelles.countryName))
            return Seychelles;

        if (name.equals(SintMaarten.countryName))
            return SintMaarten;

        if (name.equals(SolomonIslands.countryName))
            return SolomonIslands;

        if (name.equals(Togo.countryName))
            return Togo;

        if (name.equals(Tonga.countryName))
            return Tonga;

        if (name.equals(TrinidadAndTobago.countryName))
            return TrinidadAndTobago;

        if (name.equals(Vanuatu.countryName))
            return Vanuatu;

        if (name.equals(WallisAndFutuna.countryName))
            return WallisAndFutuna;

        // eSwatiniSwaziland, NorfolkIsland, NorthernMarianaIslands, TurksAndCaicosIslands and
        // FalklandIslands are tested here, out of declaration order. Their names are distinct, so
        // moving these tests does not change any result.
        if (name.equals(eSwatiniSwaziland.countryName))
            return eSwatiniSwaziland;

        if (name.equals(NorfolkIsland.countryName))
            return NorfolkIsland;

        if (name.equals(NorthernMarianaIslands.countryName))
            return NorthernMarianaIslands;

        if (name.equals(TurksAndCaicosIslands.countryName))
            return TurksAndCaicosIslands;

        if (name.equals(FalklandIslands.countryName))
            return FalklandIslands;


        // A name that fits no test, including a different case or spacing, returns null here.
        return null;
    }

    /**
     * Returns the first constant, in the order tested below, whose countryAbb equals the argument
     * exactly, or null. Only constants declared up to Zimbabwe, plus Australia, Fiji, NewZealand,
     * China, Macao and USVirgin, are tested. A null argument throws NullPointerException at the
     * first equals call because there is no empty check.
     */
    public static PhoneCountryEnum filterByCountryAbb(String abb) {
        // The match is case-sensitive. "AW" returns Aruba, but "aw" or "ABW" returns null.
        if (abb.equals(Aruba.countryAbb))
            return Aruba;

        if (abb.equals(UnitedStates.countryAbb))
            return UnitedStates;

        if (abb.equals(Belize.countryAbb))
            return Belize;

        if (abb.equals(CostaRica.countryAbb))
            return CostaRica;

        if (abb.equals(Cuba.countryAbb))
            return Cuba;

        if (abb.equals(ElSalvador.countryAbb))
            return ElSalvador;

        if (abb.equals(Greenland.countryAbb))
            return Greenland;

        if (abb.equals(Guatemala.countryAbb))
            return Guatemala;

        if (abb.equals(Haiti.countryAbb))
            return Haiti;

        if (abb.equals(Honduras.countryAbb))
            return Honduras;

        if (abb.equals(Martinique.countryAbb))
            return Martinique;

        if (abb.equals(Mexico.countryAbb))
            return Mexico;

        if (abb.equals(NetherlandsAntilles.countryAbb))
            return NetherlandsAntilles;

        if (abb.equals(Nicaragua.countryAbb))
            return Nicaragua;

        if (abb.equals(Panama.countryAbb))
            return Panama;

        if (abb.equals(PuertoRico.countryAbb))
            return PuertoRico;

        // Canada is reachable here by "CA" even though the code lookup never returns it.
        if (abb.equals(Canada.countryAbb))
            return Canada;

        if (abb.equals(Argentina.countryAbb))
            return Argentina;

        if (abb.equals(Bolivia.countryAbb))
            return Bolivia;

        if (abb.equals(Brazil.countryAbb))
            return Brazil;

        if (abb.equals(Chile.countryAbb))
            return Chile;

        if (abb.equals(Colombia.countryAbb))
            return Colombia;

        if (abb.equals(Guyana.countryAbb))
            return Guyana;

        if (abb.equals(Paraguay.countryAbb))
            return Paraguay;

        if (abb.equals(Peru.countryAbb))
            return Peru;

        if (abb.equals(Suriname.countryAbb))
            return Suriname;

        if (abb.equals(Uruguay.countryAbb))
            return Uruguay;

        if (abb.equals(Venezuela.countryAbb))
            return Venezuela;

        if (abb.equals(Albania.countryAbb))
            return Albania;

        if (abb.equals(Andorra.countryAbb))
            return Andorra;

        if (abb.equals(Austria.countryAbb))
            return Austria;

        if (abb.equals(Belarus.countryAbb))
            return Belarus;

        if (abb.equals(Belgium.countryAbb))
            return Belgium;

        // Bosnia and Herzegovina is keyed by the three-letter "BAH". "BA" returns null.
        if (abb.equals(BosniaandHerzegovina.countryAbb))
            return BosniaandHerzegovina;

        if (abb.equals(Bulgaria.countryAbb))
            return Bulgaria;

        if (abb.equals(Croatia.countryAbb))
            return Croatia;

        if (abb.equals(Cyprus.countryAbb))
            return Cyprus;

        if (abb.equals(CzechRepublic.countryAbb))
            return CzechRepublic;

        if (abb.equals(Denmark.countryAbb))
            return Denmark;

        if (abb.equals(Estonia.countryAbb))
            return Estonia;

        if (abb.equals(France.countryAbb))
            return France;

        if (abb.equals(Germany.countryAbb))
            return Germany;

        if (abb.equals(Gibraltar.countryAbb))
            return Gibraltar;

        if (abb.equals(Greece.countryAbb))
            return Greece;

        if (abb.equals(Hungary.countryAbb))
            return Hungary;

        if (abb.equals(Iceland.countryAbb))
            return Iceland;

        if (abb.equals(Ireland.countryAbb))
            return Ireland;

        if (abb.equals(Italy.countryAbb))
            return Italy;

        // Kosovo's abbreviation is "KSV". No two-letter key maps to it in this chain.
        if (abb.equals(Kosovo.countryAbb))
            return Kosovo;

        if (abb.equals(Latvia.countryAbb))
            return Latvia;

        if (abb.equals(Liechtenstein.countryAbb))
            return Liechtenstein;

        if (abb.equals(Lithuania.countryAbb))
            return Lithuania;

        if (abb.equals(Luxembourg.countryAbb))
            return Luxembourg;

        if (abb.equals(Macedonia.countryAbb))
            return Macedonia;

        if (abb.equals(Malta.countryAbb))
            return Malta;

        if (abb.equals(Moldova.countryAbb))
            return Moldova;

        if (abb.equals(Monaco.countryAbb))
            return Monaco;

        // Montenegro is keyed by "MTO". "ME" is not tested anywhere, so it returns null.
        if (abb.equals(Montenegro.countryAbb))
            return Montenegro;

        if (abb.equals(Netherlands.countryAbb))
            return Netherlands;

        if (abb.equals(Norway.countryAbb))
            return Norway;

        if (abb.equals(Poland.countryAbb))
            return Poland;

        if (abb.equals(Portugal.countryAbb))
            return Portugal;

        if (abb.equals(Romania.countryAbb))
            return Romania;

        if (abb.equals(SanMarino.countryAbb))
            return SanMarino;

        if (abb.equals(Serbia.countryAbb))
            return Serbia;

        if (abb.equals(Slovakia.countryAbb))
            return Slovakia;

        if (abb.equals(Slovenia.countryAbb))
            return Slovenia;

        if (abb.equals(Spain.countryAbb))
            return Spain;

        if (abb.equals(Sweden.countryAbb))
            return Sweden;

        if (abb.equals(Switzerland.countryAbb))
            return Switzerland;

        if (abb.equals(Ukraine.countryAbb))
            return Ukraine;

        if (abb.equals(UnitedKingdom.countryAbb))
            return UnitedKingdom;

        if (abb.equals(VaticanCity.countryAbb))
            return VaticanCity;

        if (abb.equals(Afghanistan.countryAbb))
            return Afghanistan;

        if (abb.equals(Armenia.countryAbb))
            return Armenia;

        if (abb.equals(Azerbaijan.countryAbb))
            return Azerbaijan;

        if (abb.equals(Bahrain.countryAbb))
            return Bahrain;

        if (abb.equals(Bangladesh.countryAbb))
            return Bangladesh;

        if (abb.equals(Bhutan.countryAbb))
            return Bhutan;

        if (abb.equals(Brunei.countryAbb))
            return Brunei;

        if (abb.equals(Cambodia.countryAbb))
            return Cambodia;

        if (abb.equals(EastTimor.countryAbb))
            return EastTimor;

        if (abb.equals(Georgia.countryAbb))
            return Georgia;

        if (abb.equals(HongKong.countryAbb))
            return HongKong;

        if (abb.equals(India.countryAbb))
            return India;

        if (abb.equals(Indonesia.countryAbb))
            return Indonesia;

        if (abb.equals(Iran.countryAbb))
            return Iran;

        if (abb.equals(Iraq.countryAbb))
            return Iraq;

        if (abb.equals(Israel.countryAbb))
            return Israel;

        if (abb.equals(Japan.countryAbb))
            return Japan;

        if (abb.equals(Jordan.countryAbb))
            return Jordan;

        if (abb.equals(KoreaRepublicof.countryAbb))
            return KoreaRepublicof;

        if (abb.equals(Kuwait.countryAbb))
            return Kuwait;

        if (abb.equals(Kyrgyzstan.countryAbb))
            return Kyrgyzstan;

        if (abb.equals(LaosPDR.countryAbb))
            return LaosPDR;

        if (abb.equals(Lebanon.countryAbb))
            return Lebanon;

        if (abb.equals(Malaysia.countryAbb))
            return Malaysia;

        if (abb.equals(Mongolia.countryAbb))
            return Mongolia;

        if (abb.equals(Myanmar.countryAbb))
            return Myanmar;

        if (abb.equals(Nepal.countryAbb))
            return Nepal;

        if (abb.equals(Oman.countryAbb))
            return Oman;

        if (abb.equals(Pakistan.countryAbb))
            return Pakistan;

        if (abb.equals(Philippines.countryAbb))
            return Philippines;

        if (abb.equals(Qatar.countryAbb))
            return Qatar;

        // Russia and Kazakhstan share a code but have different abbreviations. This chain
        // separates them: "RU" returns Russia.
        if (abb.equals(Russia.countryAbb))
            return Russia;

        // "KAZ" is the only key in the three lookups, apart from the name, that can reach
        // Kazakhstan.
        if (abb.equals(Kazakhstan.countryAbb))
            return Kazakhstan;

        if (abb.equals(SaudiArabia.countryAbb))
            return SaudiArabia;

        if (abb.equals(Singapore.countryAbb))
            return Singapore;

        if (abb.equals(SriLanka.countryAbb))
            return SriLanka;

        if (abb.equals(Syria.countryAbb))
            return Syria;

        if (abb.equals(Taiwan.countryAbb))
            return Taiwan;

        // Tajikistan is keyed by "TKN". "TJ" returns null.
        if (abb.equals(Tajikistan.countryAbb))
            return Tajikistan;

        if (abb.equals(Thailand.countryAbb))
            return Thailand;

        if (abb.equals(Turkey.countryAbb))
            return Turkey;

        if (abb.equals(Turkmenistan.countryAbb))
            return Turkmenistan;

        if (abb.equals(UnitedArabEmirates.countryAbb))
            return UnitedArabEmirates;

        if (abb.equals(Uzbekistan.countryAbb))
            return Uzbekistan;

        if (abb.equals(Vietnam.countryAbb))
            return Vietnam;

        if (abb.equals(Yemen.countryAbb))
            return Yemen;

        if (abb.equals(Algeria.countryAbb))
            return Algeria;

        if (abb.equals(Angola.countryAbb))
            return Angola;

        if (abb.equals(Benin.countryAbb))
            return Benin;

        if (abb.equals(Botswana.countryAbb))
            return Botswana;

        if (abb.equals(BurkinaFaso.countryAbb))
            return BurkinaFaso;

        if (abb.equals(Burundi.countryAbb))
            return Burundi;

        if (abb.equals(Cameroon.countryAbb))
            return Cameroon;

        if (abb.equals(CapeVerde.countryAbb))
            return CapeVerde;

        if (abb.equals(Chad.countryAbb))
            return Chad;

        if (abb.equals(CongoDemRep.countryAbb))
            return CongoDemRep;

        if (abb.equals(Djibouti.countryAbb))
            return Djibouti;

        if (abb.equals(Egypt.countryAbb))
            return Egypt;

        if (abb.equals(EquatorialGuinea.countryAbb))
            return EquatorialGuinea;

        if (abb.equals(Ethiopia.countryAbb))
            return Ethiopia;

        if (abb.equals(Gabon.countryAbb))
            return Gabon;

        if (abb.equals(Gambia.countryAbb))
            return Gambia;

        if (abb.equals(Ghana.countryAbb))
            return Ghana;

        if (abb.equals(Guinea.countryAbb))
            return Guinea;

        if (abb.equals(GuineaBissau.countryAbb))
            return GuineaBissau;

        if (abb.equals(IvoryCoast.countryAbb))
            return IvoryCoast;

        if (abb.equals(Kenya.countryAbb))
            return Kenya;

        if (abb.equals(Lesotho.countryAbb))
            return Lesotho;

        if (abb.equals(Liberia.countryAbb))
            return Liberia;

        if (abb.equals(Libya.countryAbb))
            return Libya;

        if (abb.equals(Madagascar.countryAbb))
            return Madagascar;

        if (abb.equals(Malawi.countryAbb))
            return Malawi;

        if (abb.equals(Mali.countryAbb))
            return Mali;

        if (abb.equals(Mauritania.countryAbb))
            return Mauritania;

        if (abb.equals(Mauritius.countryAbb))
            return Mauritius;

        if (abb.equals(MoroccoWesternSahara.countryAbb))
            return MoroccoWesternSahara;

        if (abb.equals(Mozambique.countryAbb))
            return Mozambique;

        if (abb.equals(Namibia.countryAbb))
            return Namibia;

        if (abb.equals(Niger.countryAbb))
            return Niger;

        if (abb.equals(Nigeria.countryAbb))
            return Nigeria;

        if (abb.equals(Rwanda.countryAbb))
            return Rwanda;

        if (abb.equals(Senegal.countryAbb))
            return Senegal;

        if (abb.equals(SierraLeone.countryAbb))
            return SierraLeone;

        // Somalia uses the three-letter "SML". Sierra Leone's "SL" is tested just above, and the
        // two keys do not overlap.
        if (abb.equals(Somalia.countryAbb))
            return Somalia;

        if (abb.equals(SouthAfrica.countryAbb))
            return SouthAfrica;

        // South Sudan's "SSD" and Sudan's "SD" are distinct exact keys, so neither lookup shadows
        // the other.
        if (abb.equals(SouthSudan.countryAbb))
            return SouthSudan;

        if (abb.equals(Sudan.countryAbb))
            return Sudan;

        if (abb.equals(Swaziland.countryAbb))
            return Swaziland;

        if (abb.equals(Tanzania.countryAbb))
            return Tanzania;

        if (abb.equals(Tunisia.countryAbb))
            return Tunisia;

        if (abb.equals(Uganda.countryAbb))
            return Uganda;

        if (abb.equals(Zambia.countryAbb))
            return Zambia;

        if (abb.equals(Zimbabwe.countryAbb))
            return Zimbabwe;

        if (abb.equals(AustraliaCocosChristmasIsland.countryAbb))
            return AustraliaCocosChristmasIsland;

        if (abb.equals(Fiji.countryAbb))
            return Fiji;

        if (abb.equals(NewZealand.countryAbb))
            return NewZealand;

        if (abb.equals(China.countryAbb))
            return China;

        // Macao is the only constant with "MO" tested here. "MO" therefore returns Macao, although
        // most constants declared after it carry the same abbreviation.
        if (abb.equals(Macao.countryAbb))
            return Macao;

        // USVirgin is the last test. Its "USV" does not collide with UnitedStates' "US" because
        // matching is whole-string.
        if (abb.equals(USVirgin.countryAbb))
            return USVirgin;

        // Unmatched abbreviations end here, including "FK" and every abbreviation of the constants
        // declared after Macao apart from "MO".
        return null;
    }
}

/*
 * Serves a country-picker screen whose chosen country and calling code are returned to the
 * activity that opened it. The constructor builds the screen's view controller and registers it as
 * the main one. Clicks and messages come back into this manager: a back click closes the screen
 * with no result, and message 1001 carrying a CountryModel sets the result and closes it. The
 * static methods share one lazily built country list, so other code can map a calling code to a
 * name or a two-letter code to a model without creating a manager.
 */
package com.ixdevex.pengpeng.init.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.init.dc.InitSelectCountryDC;
import com.ixdevex.pengpeng.model.SearchabelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the controller for the picker: view events arrive through onClicked and handleMessage,
 * and every branch that reacts ends by closing the activity through the context held by
 * BaseManager.
 */
public class InitSelectCountryManager extends BaseManager {
    /**
     * The view controller for this screen. It is created in the constructor with this manager
     * passed in, which is how its picks are sent back to handleMessage here.
     */
    public InitSelectCountryDC countryDc;
    /**
     * Shared by every instance and by the static lookups. It stays null until the first call to
     * getCountries, getCountryName or findCountryByCode, then holds the same list for the life of
     * the process.
     */
    private static List<InitSelectCountryManager.CountryModel> countries;

    /**
     * The context must be a BaseActivity because the handlers call finishAnimation and setResult
     * on it.
     */
    public InitSelectCountryManager(BaseActivity context) {
        super(context);
        // The DC is given this manager as its owner, so the screen's clicks and messages are
        // delivered back to onClicked and handleMessage.
        countryDc = new InitSelectCountryDC(context, 2130903506, this);
        // Registers the DC only after the field is assigned, so setMainDC gets the new instance
        // and not null.
        setMainDC(countryDc);
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case R.id.back:
                // Closes without calling setResult, so under Android's rules the caller receives
                // RESULT_CANCELED and no country extras.
                context.finishAnimation();
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // a country was picked from the list
            case 1001:
                // The instanceof test is already false for null, so the null check changes
                // nothing. Together they keep a wrong payload from causing a ClassCastException on
                // the next line.
                if (msg.obj != null && msg.obj instanceof InitSelectCountryManager.CountryModel) {
                    InitSelectCountryManager.CountryModel cm = (InitSelectCountryManager.CountryModel) msg.obj;
                    Intent intent = new Intent();
                    // The caller reads "countryName" as a String and "countryNumber" as an int.
                    // For the Albania entry the extras are "Albania" and 355.
                    intent.putExtra("countryName", cm.getName());
                    intent.putExtra("countryNumber", cm.getCallingCode());
                    // setResult has to run before finishAnimation, or the result could be set
                    // after the activity has started to finish and the caller would not receive
                    // it.
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finishAnimation();
                }
                break;
        }
    }

    /**
     * Scans the list in insertion order and returns the first name whose calling code matches.
     * Because many entries share a code, the answer depends on list order: getCountryName(1)
     * returns "American Samoa", the first code-1 entry, not "United States", and getCountryName(7)
     * returns "Kazakhstan" rather than "Russia".
     */
    public static String getCountryName(int callingCode) {
        if (countries == null) {
            // Fills the static list on first use. The return value is not needed because
            // getCountries assigns the field itself.
            getCountries();
        }
        for (InitSelectCountryManager.CountryModel model : countries) {
            if (model.getCallingCode() == callingCode) {
                return model.getName();
            }
        }
        // Reached when no entry has that code, for example 0 or any negative number, so callers
        // must handle null.
        return null;
    }

    /**
     * Matches the two-letter code without regard to case, so "us" and "US" both return the United
     * States entry. A null argument matches nothing, because equalsIgnoreCase returns false for
     * null, and the method returns null.
     */
    public static InitSelectCountryManager.CountryModel findCountryByCode(String code) {
        if (countries == null) {
            getCountries();
        }
        for (InitSelectCountryManager.CountryModel model : countries) {
            // Reads the private code field directly. Java allows this from the enclosing class,
            // and CountryModel has no getter for it.
            if (model.code.equalsIgnoreCase(code)) {
                return model;
            }
        }
        // Returned when the code is not in the list, for example "ZZ".
        return null;
    }

    /**
     * Builds the list once and returns the shared instance itself, not a copy, so a caller that
     * adds, removes or reorders entries changes what later calls to getCountryName and
     * findCountryByCode see.
     */
    public static List<InitSelectCountryManager.CountryModel> getCountries() {
        // The null check is the only guard against building the list twice. Once it is filled,
        // every later call skips straight to the return.
        if (countries == null) {
            countries = new ArrayList<CountryModel>();
            // The entries are mostly in alphabetical order by English name. That order is
            // significant because getCountryName returns the first entry with a matching calling
            // code.
            countries.add(new CountryModel("Afghanistan", "AF", 93));
            countries.add(new CountryModel("Albania", "AL", 355));
            countries.add(new CountryModel("Algeria", "DZ", 213));
            // Calling code 1 is shared by many entries in this list. Only this first one can ever
            // be returned by getCountryName(1).
            countries.add(new CountryModel("American Samoa", "AS", 1));
            countries.add(new CountryModel("Andorra", "AD", 376));
            countries.add(new CountryModel("Angola", "AO", 244));
            countries.add(new CountryModel("Anguilla", "AI", 1));
            countries.add(new CountryModel("Antigua and Barbuda", "AG", 1));
            countries.add(new CountryModel("\u6fb3\u95e8", "MO", 853));
            countries.add(new CountryModel("Argentina", "AR", 54));
            countries.add(new CountryModel("Armenia", "AM", 374));
            countries.add(new CountryModel("Aruba", "AW", 297));
            countries.add(new CountryModel("Ascension", "AC", 247));
            countries.add(new CountryModel("Australia", "AU", 61));
            countries.add(new CountryModel("Australian External Territories", "AX", 672));
            countries.add(new CountryModel("Austria", "AT", 43));
            countries.add(new CountryModel("Azerbaijan", "AZ", 994));
            countries.add(new CountryModel("Bahamas", "BS", 1));
            countries.add(new CountryModel("Bahrain", "BH", 973));
            countries.add(new CountryModel("Bangladesh", "BD", 880));
            countries.add(new CountryModel("Barbados", "BB", 1));
            countries.add(new CountryModel("Belarus", "BY", 375));
            countries.add(new CountryModel("Belgium", "BE", 32));
            countries.add(new CountryModel("Belize", "BZ", 501));
            countries.add(new CountryModel("Benin", "BJ", 229));
            countries.add(new CountryModel("Bermuda", "BM", 1));
            countries.add(new CountryModel("Bhutan", "BT", 975));
            countries.add(new CountryModel("Bolivia", "BO", 591));
            countries.add(new CountryModel("Bosnia and Herzegovina", "BA", 387));
            countries.add(new CountryModel("Botswana", "BW", 267));
            countries.add(new CountryModel("Brazil", "BR", 55));
            countries.add(new CountryModel("British Virgin Islands", "VG", 1));
            countries.add(new CountryModel("Brunei Darussalam", "BN", 673));
            countries.add(new CountryModel("Bulgaria", "BG", 359));
            countries.add(new CountryModel("Burkina Faso", "BF", 226));
            countries.add(new CountryModel("Burundi", "BI", 257));
            countries.add(new CountryModel("Cambodia", "KH", 855));
            countries.add(new CountryModel("Cameroon", "CM", 237));
            countries.add(new CountryModel("Canada", "CA", 1));
            countries.add(new CountryModel("Cape Verde", "CV", 238));
            countries.add(new CountryModel("Cayman Islands", "KY", 1));
            countries.add(new CountryModel("Central African Republic", "CF", 236));
            countries.add(new CountryModel("Chad", "TD", 235));
            countries.add(new CountryModel("Chile", "CL", 56));
            countries.add(new CountryModel("Colombia", "CO", 57));
            countries.add(new CountryModel("Comoros", "KM", 269));
            countries.add(new CountryModel("Congo", "CG", 242));
            countries.add(new CountryModel("Cook Islands", "CK", 682));
            countries.add(new CountryModel("Costa Rica", "CR", 506));
            countries.add(new CountryModel("Cote d\u2019Ivoire", "CI", 225));
            countries.add(new CountryModel("Croatia", "HR", 385));
            countries.add(new CountryModel("Cuba", "CU", 53));
            countries.add(new CountryModel("Cyprus", "CY", 357));
            countries.add(new CountryModel("Czech Republic", "CZ", 420));
            countries.add(new CountryModel("Democratic Republic of the Congo", "CD", 243));
            countries.add(new CountryModel("Denmark", "DK", 45));
            countries.add(new CountryModel("Diego Garcia", "DG", 246));
            countries.add(new CountryModel("Djibouti", "DJ", 253));
            countries.add(new CountryModel("Dominica", "DM", 1));
            countries.add(new CountryModel("Dominican Republic", "DO", 1));
            countries.add(new CountryModel("East Timor", "TL", 670));
            countries.add(new CountryModel("Ecuador", "EC", 593));
            countries.add(new CountryModel("Egypt", "EG", 20));
            countries.add(new CountryModel("El Salvador", "SV", 503));
            countries.add(new CountryModel("Equatorial Guinea", "GQ", 240));
            countries.add(new CountryModel("Eritrea", "ER", 291));
            countries.add(new CountryModel("Estonia", "EE", 372));
            countries.add(new CountryModel("Ethiopia", "ET", 251));
            countries.add(new CountryModel("Falkland Islands", "FK", 500));
            countries.add(new CountryModel("Faroe Islands", "FO", 298));
            countries.add(new CountryModel("Fiji", "FJ", 679));
            countries.add(new CountryModel("Finland", "FI", 358));
            countries.add(new CountryModel("France", "FR", 33));
            countries.add(new CountryModel("French Guiana", "GF", 594));
            countries.add(new CountryModel("French Polynesia", "PF", 689));
            countries.add(new CountryModel("Gabon", "GA", 241));
            countries.add(new CountryModel("Gambia", "GM", 220));
            countries.add(new CountryModel("Georgia", "GE", 995));
            countries.add(new CountryModel("Germany", "DE", 49));
            countries.add(new CountryModel("Ghana", "GH", 233));
            countries.add(new CountryModel("Gibraltar", "GI", 350));
            countries.add(new CountryModel("Greece", "GR", 30));
            countries.add(new CountryModel("Greenland", "GL", 299));
            countries.add(new CountryModel("Grenada", "GD", 1));
            countries.add(new CountryModel("Guadeloupe", "GP", 590));
            countries.add(new CountryModel("Guam", "GU", 1));
            countries.add(new CountryModel("Guatemala", "GT", 502));
            countries.add(new CountryModel("Guinea", "GN", 224));
            countries.add(new CountryModel("Guinea-Bissau", "GW", 245));
            countries.add(new CountryModel("Guyana", "GY", 592));
            countries.add(new CountryModel("Haiti", "HT", 509));
            countries.add(new CountryModel("Honduras", "HN", 504));
            countries.add(new CountryModel("Hungary", "HU", 36));
            countries.add(new CountryModel("Iceland", "IS", 354));
            countries.add(new CountryModel("India", "IN", 91));
            countries.add(new CountryModel("Indonesia", "ID", 62));
            countries.add(new CountryModel("Iran", "IR", 98));
            countries.add(new CountryModel("Iraq", "IQ", 964));
            countries.add(new CountryModel("Ireland", "IE", 353));
            countries.add(new CountryModel("Israel", "IL", 972));
            countries.add(new CountryModel("Italy", "IT", 39));
            countries.add(new CountryModel("Jamaica", "JM", 1));
            countries.add(new CountryModel("Japan", "JP", 81));
            countries.add(new CountryModel("Jordan", "JO", 962));
            // Code 7 appears here and again for Russia further down. Since this entry comes first,
            // a lookup by 7 resolves to Kazakhstan.
            countries.add(new CountryModel("Kazakhstan", "KZ", 7));
            countries.add(new CountryModel("Kenya", "KE", 254));
            countries.add(new CountryModel("Kiribati", "KI", 686));
            countries.add(new CountryModel("Kuwait", "KW", 965));
            countries.add(new CountryModel("Kyrgyzstan", "KG", 996));
            countries.add(new CountryModel("Laos", "LA", 856));
            countries.add(new CountryModel("Latvia", "LV", 371));
            countries.add(new CountryModel("Lebanon", "LB", 961));
            countries.add(new CountryModel("Lesotho", "LS", 266));
            countries.add(new CountryModel("Liberia", "LR", 231));
            countries.add(new CountryModel("Libya", "LY", 218));
            countries.add(new CountryModel("Liechtenstein", "LI", 423));
            countries.add(new CountryModel("Lithuania", "LT", 370));
            countries.add(new CountryModel("Luxembourg", "LU", 352));
            countries.add(new CountryModel("Macedonia", "MK", 389));
            countries.add(new CountryModel("Madagascar", "MG", 261));
            countries.add(new CountryModel("Malawi", "MW", 265));
            countries.add(new CountryModel("Malaysia", "MY", 60));
            countries.add(new CountryModel("Maldives", "MV", 960));
            countries.add(new CountryModel("Mali", "ML", 223));
            countries.add(new CountryModel("Malta", "MT", 356));
            countries.add(new CountryModel("Marshall Islands", "MH", 692));
            countries.add(new CountryModel("Martinique", "MQ", 596));
            countries.add(new CountryModel("Mauritania", "MR", 222));
            countries.add(new CountryModel("Mauritius", "MU", 230));
            countries.add(new CountryModel("Mexico", "MX", 52));
            countries.add(new CountryModel("Micronesia", "FM", 691));
            countries.add(new CountryModel("Moldova", "MD", 373));
            countries.add(new CountryModel("Monaco", "MC", 377));
            countries.add(new CountryModel("Mongolia", "MN", 976));
            countries.add(new CountryModel("Montenegro", "ME", 382));
            countries.add(new CountryModel("Montserrat", "MS", 1));
            countries.add(new CountryModel("Morocco", "MA", 212));
            countries.add(new CountryModel("Mozambique", "MZ", 258));
            countries.add(new CountryModel("Myanmar", "MM", 95));
            countries.add(new CountryModel("Namibia", "NA", 264));
            countries.add(new CountryModel("Nauru", "NR", 674));
            countries.add(new CountryModel("Nepal", "NP", 977));
            countries.add(new CountryModel("Netherlands", "NL", 31));
            // The asterisk is part of the stored name, so it appears in getName() and in the
            // combined value set in the CountryModel constructor.
            countries.add(new CountryModel("Netherlands Antilles*", "AN", 599));
            countries.add(new CountryModel("New Caledonia", "NC", 687));
            countries.add(new CountryModel("New Zealand", "NZ", 64));
            countries.add(new CountryModel("Nicaragua", "NI", 505));
            countries.add(new CountryModel("Niger", "NE", 227));
            countries.add(new CountryModel("Nigeria", "NG", 234));
            countries.add(new CountryModel("Niue", "NU", 683));
            countries.add(new CountryModel("North Korea", "KP", 850));
            countries.add(new CountryModel("Northern Mariana Islands", "MP", 1));
            countries.add(new CountryModel("Norway", "NO", 47));
            countries.add(new CountryModel("Oman", "OM", 968));
            countries.add(new CountryModel("Pakistan", "PK", 92));
            countries.add(new CountryModel("Palau", "PW", 680));
            countries.add(new CountryModel("Palestine", "PS", 970));
            countries.add(new CountryModel("Panama", "PA", 507));
            countries.add(new CountryModel("Papua New Guinea", "PG", 675));
            countries.add(new CountryModel("Paraguay", "PY", 595));
            countries.add(new CountryModel("Peru", "PE", 51));
            countries.add(new CountryModel("Philippines", "PH", 63));
            countries.add(new CountryModel("Poland", "PL", 48));
            countries.add(new CountryModel("Portugal", "PT", 351));
            countries.add(new CountryModel("Puerto Rico", "PR", 1));
            countries.add(new CountryModel("Qatar", "QA", 974));
            countries.add(new CountryModel("Reunion", "RE", 262));
            countries.add(new CountryModel("Romania", "RO", 40));
            countries.add(new CountryModel("Russia", "RU", 7));
            countries.add(new CountryModel("Rwanda", "RW", 250));
            countries.add(new CountryModel("Saint Helena", "SH", 290));
            countries.add(new CountryModel("Saint Kitts and Nevis", "KN", 1));
            countries.add(new CountryModel("Saint Lucia", "LC", 1));
            countries.add(new CountryModel("Saint Pierre and Miquelon", "PM", 508));
            countries.add(new CountryModel("Saint Vincent and Grenadines", "VC", 1));
            countries.add(new CountryModel("Samoa", "WS", 685));
            countries.add(new CountryModel("San Marino", "SM", 378));
            countries.add(new CountryModel("Sao Tome and Principe", "ST", 239));
            countries.add(new CountryModel("Saudi Arabia", "SA", 966));
            countries.add(new CountryModel("Senegal", "SN", 221));
            countries.add(new CountryModel("Serbia", "RS", 381));
            countries.add(new CountryModel("Seychelles", "SC", 248));
            countries.add(new CountryModel("Sierra Leone", "SL", 232));
            countries.add(new CountryModel("Singapore", "SG", 65));
            countries.add(new CountryModel("Slovakia", "SK", 421));
            countries.add(new CountryModel("Slovenia", "SI", 386));
            countries.add(new CountryModel("Solomon Islands", "SB", 677));
            countries.add(new CountryModel("Somalia", "SO", 252));
            countries.add(new CountryModel("South Africa", "ZA", 27));
            countries.add(new CountryModel("South Korea", "KR", 82));
            countries.add(new CountryModel("Spain", "ES", 34));
            countries.add(new CountryModel("Sri Lanka", "LK", 94));
            countries.add(new CountryModel("Sudan", "SD", 249));
            countries.add(new CountryModel("Suriname", "SR", 597));
            countries.add(new CountryModel("Swaziland", "SZ", 268));
            countries.add(new CountryModel("Sweden", "SE", 46));
            countries.add(new CountryModel("Switzerland", "CH", 41));
            countries.add(new CountryModel("Syria", "SY", 963));
            countries.add(new CountryModel("\u53f0\u6e7e", "TW", 886));
            countries.add(new CountryModel("Tajikistan", "TJ", 992));
            countries.add(new CountryModel("Tanzania", "TZ", 255));
            countries.add(new CountryModel("Thailand", "TH", 66));
            countries.add(new CountryModel("Togo", "TG", 228));
            countries.add(new CountryModel("Tokelau", "TK", 690));
            countries.add(new CountryModel("Tonga", "TO", 676));
            countries.add(new CountryModel("Trinidad and Tobago", "TT", 1));
            countries.add(new CountryModel("Tunisia", "TN", 216));
            countries.add(new CountryModel("Turkey", "TR", 90));
            countries.add(new CountryModel("Turkmenistan", "TM", 993));
            countries.add(new CountryModel("Turks and Caicos Islands", "TC", 1));
            countries.add(new CountryModel("Tuvalu", "TV", 688));
            countries.add(new CountryModel("US Virgin Islands", "VI", 1));
            countries.add(new CountryModel("Uganda", "UG", 256));
            countries.add(new CountryModel("Ukraine", "UA", 380));
            countries.add(new CountryModel("United Arab Emirates", "AE", 971));
            countries.add(new CountryModel("United Kingdom", "GB", 44));
            // This entry is reachable by findCountryByCode("US"), but getCountryName(1) never
            // returns it because earlier code-1 entries match first.
            countries.add(new CountryModel("United States", "US", 1));
            countries.add(new CountryModel("Uruguay", "UY", 598));
            countries.add(new CountryModel("Uzbekistan", "UZ", 998));
            countries.add(new CountryModel("Vanuatu", "VU", 678));
            countries.add(new CountryModel("Vatican City", "VA", 379));
            countries.add(new CountryModel("Venezuela", "VE", 58));
            countries.add(new CountryModel("Vietnam", "VN", 84));
            countries.add(new CountryModel("Wallis and Futuna", "WF", 681));
            countries.add(new CountryModel("\u9999\u6e2f", "HK", 852));
            countries.add(new CountryModel("Yemen", "YE", 967));
            countries.add(new CountryModel("Zambia", "ZM", 260));
            countries.add(new CountryModel("Zimbabwe", "ZW", 263));
            // Added last and out of alphabetical order. It has a calling code no other entry uses,
            // so lookups by 86 or by "CN" still find it.
            countries.add(new CountryModel("\u4e2d\u56fd", "CN", 86));
        }
        // Every path returns the same static field, which is never null after the block above has
        // run.
        return countries;
    }

    /**
     * One row of the picker. It keeps the display name, the two-letter code used by
     * findCountryByCode and the numeric calling code, and it fills the inherited SearchabelModel
     * field through setfName.
     */
    public static class CountryModel extends SearchabelModel {

        private String name;
        /**
         * Private and without a getter, so it is read only by findCountryByCode in the enclosing
         * class and is never returned in the activity result.
         */
        private String code;
        /**
         * Stored as an int, so any leading zeros are lost. It is compared with == in
         * getCountryName and sent back as the "countryNumber" extra.
         */
        private int callingCode;

        /**
         * Stores the values exactly as given. None of them is trimmed or validated, and a null
         * code would make findCountryByCode throw when it reaches this entry.
         */
        public CountryModel(String name, String code, int callingCode) {
            this.name = name;
            this.code = code;
            this.callingCode = callingCode;
            // Passes one string that joins the name and the calling code with a plus sign, such as
            // "Afghanistan+93" for the first entry, so both parts are present in the inherited
            // value.
            this.setfName(name + "+" + callingCode);
        }

        public String getName() {
            return name;
        }

        /**
         * Used both for matching in getCountryName and as the int stored in the activity result.
         */
        public int getCallingCode() {
            return callingCode;
        }
    }
}

/*
 * Spells out numbers as text built from the static word tables below. persianNumber swaps each
 * ASCII digit for its Persian digit character, getnum3 spells a value from 0 to 999, and num2str
 * splits an int into three-digit groups, spells each with getnum3 and appends that group's scale
 * word. CalcNumber turns separate hundreds, tens and units digits into place values joined by
 * "_;", and getnum2 pads short values to two characters.
 */
package teldavex;

public class NumberClass
{
    /**
     * The tables are indexed by digit: units, tens from 20 up (slots 0 and 1 unused), 10 to 19,
     * hundreds, and one scale word per three-digit group, with slot 0 empty for the lowest group.
     */
    private static String[] yakan = {"صفر", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه"};
    private static String[] dahgan = {"", "", "بیست", "سی", "چهل", "پنجاه",
            "شصت", "هفتاد", "هشتاد", "نود"};
    private static String[] dahyek = {"ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};
    private static String[] sadgan = {"", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد",
            "نهصد"};
    private static String[] basex = {"", "هزار", "میلیون", "میلیارد", "تریلیون"};


    public static String persianNumber(String input)
    {
        String result;

        result = input.replace("1", "۱");
        result = result.replace("2", "۲");
        result = result.replace("3", "۳");
        result = result.replace("4", "۴");
        result = result.replace("5", "۵");
        result = result.replace("6", "۶");
        result = result.replace("7", "۷");
        result = result.replace("8", "۸");
        result = result.replace("9", "۹");
        result = result.replace("0", "۰");

        return result;
    }


    /**
     * Example: (3, 4, 5) gives "300_;40_;5", (3, 1, 5) gives "300_;15" because 10 to 19 stay one
     * token, (3, 0, 0) gives "300" and (0, 0, 0) gives "0".
     */
    public static String CalcNumber(int tarafe, int dahgan, int yekan)
    {
        String  result = "";

        if (tarafe > 9 || tarafe > 9 || yekan > 9 ) return "";

        if (tarafe != 0 && dahgan == 0 && yekan == 0)
            return "" + String.valueOf(tarafe * 100);

        if (tarafe != 0)
            result = String.valueOf(tarafe * 100)+ "_;";

        if (dahgan != 0 && yekan == 0)
            return result + String.valueOf(dahgan * 10);

        if (dahgan != 0)
        {
            if (dahgan == 1)
                return result + String.valueOf(dahgan * 10 + yekan);
            else
                result = result + String.valueOf(dahgan * 10)+ "_;";

        }

        if (yekan != 0)
            return result + String.valueOf(yekan);

        return result + "0";

    }

    // *******************************************************
    public static String getnum2(long number)
    {
        String str;

        // Example: 7 becomes "07" and 12 stays "12".
        if (number < 10)
            str = "0" + number;
        else
            str =  number +"";

        return str;
    }

    /**
     * Expects 0 to 999, since the hundreds digit indexes sadgan. Example 215: b is 2 and n is 15,
     * so the result is the hundreds word, the joiner, then the word for 15 from dahyek.
     */
    public static String getnum3(int num)
    {

        int n, b, d, y;

        String str;

        if (num == 0)
            return yakan[0];

        n = num % 100;
        b = num / 100;

        if (b != 0)
            str = sadgan[b] + " و ";
        else
            str = "";

        if ((n >= 10) && (n <= 19)) {
            str += dahyek[n - 10];
        }
        else
        {
            d = n / 10;
            if (d != 0)
                str += dahgan[d] + " و ";


            y = n % 10;
            if (y != 0)
                str += yakan[y] + " و ";

            // drop the trailing " و "
            str = str.substring(0, str.length() - 3);


        }


        return str;

    }

    public  static  String num2str(Integer meghdar)
    {


        int k, l, b, n;

        String num3, str, str2, result;

        l = meghdar;

        str2 = String.valueOf(l);

        if (meghdar == 0)
            return "صفر";

        if (str2 == "0")
            return yakan[0];

        b = 0;

        str = str2;

        // Rounds the length up to a multiple of three: 1234567 has 7 digits, k is 2, n is 9, and
        // the padded string is "001234567".
        k = (str.length() - 1) / 3;

        n = (k + 1) * 3;

        // left-pad with zeros to a multiple of three digits
        while (str.length() < n) str = "0".concat(str);

        k = str.length() / 3 -1;

        result = "";

        // Groups are read left to right while k counts down, so "001" takes basex[2], "234"
        // basex[1] and "567" basex[0]; all-zero groups add nothing, so 1000000 yields a single
        // group.
        while (k >= 0)
        {

            num3 = str.substring(b, b + 3);

            long number;

            number = Long.valueOf(num3);

            if (number != 0)
                result = result + getnum3(Integer.valueOf(num3)) + " " + basex[k] + " و ";
            b = b + 3;
            k = k - 1;
        }

        result = result.substring(0, result.length()-3);

        return result;

    }



}

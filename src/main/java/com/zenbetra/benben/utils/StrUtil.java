package com.zenbetra.benben.utils;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.model.MessageDetailLink;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */
public class StrUtil {

    /**
     * @param str the String
     * @return a list of numbers from String
     */
    @NonNull
    public static List<Long> extractNumbers(String str) {
        // Each run of digits becomes one Long: "a12b3" gives [12, 3]. A run too large for a long
        // throws NumberFormatException. Empty or null input gives an empty list.
        List<Long> nums = new ArrayList<>();

        Pattern pattern = Pattern.compile("(\\d+)");

        Matcher matcher = pattern.matcher(TextUtils.isEmpty(str) ? "" : str);

        while (matcher.find()) {
            nums.add(Long.valueOf(matcher.group(1).toString()));
        }
        return nums;
    }

    /**
     * Removes emoji from the string.
     *
     * @param str String
     * @return the string with emoji removed
     */
    public static String removeEmoji(String str) {
        if (!TextUtils.isEmpty(str)) {
            // 支持4字节emoji表情的过滤方法
            String regex = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";
            // The ranges cover code points U+1F000–U+1F3FF and U+1F400–U+1F7FF (as surrogate
            // pairs) plus U+2600–U+27FF.
            Pattern p = Pattern.compile(regex, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(str);
            // The result is also trimmed, so leading or trailing spaces are dropped even when
            // there is no emoji.
            return m.replaceAll("").trim();// 把表情替换为空
        }
        return str;
    }


    /**
     * @param str the string
     * @return a string with whitespace removed
     */
    private static String removeWhitespace(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Removes every whitespace character anywhere in the string: "a b\tc" gives "abc".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            return m.replaceAll("").trim();// 把空格替换为空
        }
        return str;
    }

    /**
     * @param str the string
     * @return a string with punctuation removed
     */
    private static String removePunctuation(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Covers ASCII and full-width Chinese punctuation. '-', '_', '"' and '\' are not in
            // the set.
            Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]");
            Matcher m = p.matcher(str);
            return m.replaceAll("").trim();// 把标点符号替换为空
        }
        return str;
    }

    /**
     * the strip whitespace of EditText's text
     *
     * @param cs the EditText
     */
    public static void stripWhitespace(EditText cs) {
        if (cs == null) {
            return;
        }
        String str = cs.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            String temp = removeWhitespace(str);
            // The text is only rewritten when something changed, since setText resets the caret
            // and fires text watchers again. The caret is then put at the end.
            if (!str.equals(temp)) {
                cs.setText(temp);
                cs.setSelection(temp.length());
            }
        }
    }

    /**
     * the strip emoji of EditText's text
     *
     * @param cs the EditText
     */
    public static void stripEmoji(EditText cs) {
        if (cs == null) {
            return;
        }
        String str = cs.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            String temp = removeEmoji(str);
            if (!str.equals(temp)) {
                cs.setText(temp);
                cs.setSelection(temp.length());
            }
        }
    }

    /**
     * @param str the string
     * @return the str is fourDigitCode or not
     */
    public static boolean isFourDigitCode(String str) {
        // str must be non-null. The length check also rules out the empty string, which
        // isAllDigits accepts.
        if (str.length() != 4) {
            return false;
        } else {
            return isAllDigits(str);
        }
    }

    /**
     * @param str the string
     * @return the str is sixDigitCode or not
     */
    public static boolean isSixDigitCode(String str) {
        if (str.length() != 6) {
            return false;
        } else {
            return isAllDigits(str);
        }
    }

    /**
     * @param str the string
     * @return the string is all the digits
     */
    public static boolean isAllDigits(String str) {
        // "[0-9]*" matches the empty string, so "" counts as all digits. A null str throws.
        String check = "[0-9]*";
        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * @param mobiles the string
     * @return the string is phone number or not
     */
    public static boolean isPhoneNumber(String mobiles) {
        // An optional "+digits" prefix, then 11 digits starting with 1 and a second digit of 3, 4,
        // 5, 7 or 8. matches() needs the whole string, e.g. "+8613812345678".
        String reg = "(\\+\\d+)?1[34578]\\d{9}$";
        return Pattern.compile(reg).matcher(mobiles).matches();
    }

    /**
     * @param str the string
     * @return the string has content than punctuation
     */
    public static boolean hasNonPunctuation(String str) {
        // Any space makes the result false. Otherwise it is true if at least one character is not
        // ASCII punctuation: "!!a" is true, "!!!" is false. Full-width marks count as
        // non-punctuation.
        if (TextUtils.isEmpty(str) || str.contains(" ")) {
            return false;
        } else {
            boolean result = false;
            Pattern pattern = Pattern.compile("\\p{Punct}+");

            for (char c : str.toCharArray()) {
                if (!pattern.matcher(c + "").matches()) {
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * @param min the min of the range
     * @param max the max of the range
     * @param str the string computer length
     * @return the string length in the range or not
     */
    public static boolean isLengthInRange(int min, int max, String str) {
        // Null or empty is always false, even when min is 0.
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            int length = str.length();
            return length >= min && length <= max;
        }
    }

    /**
     * @param str the string
     * @return the password is avaliable
     */
    public static boolean isValidPassword(String str) {
        // Accepts 6–16 characters, with no space and not made up only of ASCII punctuation.
        return isLengthInRange(6, 16, str) && hasNonPunctuation(str);
    }

    /**
     * @param str the string
     * @return the str is 验证码
     */
    public static boolean isNumericSixDigits(String str) {
        // Same result as isSixDigitCode for non-null input.
        return isAllDigits(str) && str.length() == 6;
    }

    /**
     * @param text the text
     * @return <a> text </a>
     */
    public static String wrapAsLink(String text) {
        return "<a href=''>" + text + "</a>";
    }

    /**
     * 过滤金额数字，最多两位小数
     *
     * @param original
     * @return
     */
    public static String formatTwoDecimals(double original) {
        // Goes through Double.toString so rounding uses the printed decimal. 1.005 gives "1.01"
        // (exact binary would give "1.00"), and 3 gives "3.00". NaN and infinity throw
        // NumberFormatException.
        BigDecimal dd = new BigDecimal(Double.valueOf(original).toString());
        return dd.setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * @param mobile 保护用户安全
     * @return
     */
    public static String maskPhoneNumber(String mobile) {
        // Only 11-character input is masked: "13812345678" gives "138****5678". Anything else is
        // returned unchanged.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            StringBuilder builder = new StringBuilder(mobile);
            builder.replace(3, 7, "****");
            return builder.toString();
        }
        return mobile;
    }

    /**
     * 除并向上舍入
     *
     * @param a the dividend
     * @param b the divisor
     * @return the quotient, rounded up
     */
    public static int divideRoundUp(int a, int b) {
        // Divisor 0 returns a instead of throwing. For example, 7 and 2 give 4, while 6 and 2 give
        // 3.
        if (a == 0 || b == 0) {
            return a;
        }
        int c = a / b;
        // 相除 ,有余数上进一
        return a % b > 0 ? c + 1 : c;
    }

    /**
     * @param cardNumber the cardNumber computer length
     * @return the str is 银行卡号
     */
    public static boolean isBankCardLength(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            return false;
        } else {
            int length = cardNumber.length();
            // Checks length only (16–19 characters); the characters are not checked to be digits.
            return length >= 16 && length <= 19;
        }
    }

    /**
     * @param aBoolean
     * @return
     */
    public static String lastFourChars(String aBoolean) {
        // Returns the last four characters, e.g. "6222021234" gives "1234". Shorter input is
        // returned whole, and null gives "".
        if (TextUtils.isEmpty(aBoolean)) {
            return "";
        } else {
            // 一般不存在这种情况
            if (aBoolean.length() < 4) {
                return aBoolean;
            } else {
                return aBoolean.substring(aBoolean.length() - 4, aBoolean.length());
            }
        }
    }

    /**
     * 字符串是否在逗号分隔的字符串数组里
     *
     * @param s
     * @param sa
     * @return
     */
    public static boolean isInCommaList(String s, String sa) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(sa)) {
            return false;
        }

        // A whole-string match is accepted before splitting. Entries are not trimmed, so "a" is
        // not found in "b, a".
        if (TextUtils.equals(s, sa)) {
            return true;
        }

        String[] commaList = sa.split(",");
        if (commaList != null && commaList.length > 0) {
            List<String> commas = Arrays.asList(commaList);
            return commas.contains(s);
        }
        return false;
    }

    /**
     * 将科学计数法转化为普通的计数法.
     *
     * @param value
     * @return
     */
    public static String toPlainString2(double value) {
        // String.valueOf keeps the printed decimal. Stripping zeros then plain output gives 1.0E-5
        // as "0.00001" and 100.0 as "100".
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
        bigDecimal = bigDecimal.stripTrailingZeros();
        return bigDecimal.toPlainString();
    }

    /**
     * 主要处理 file:// 和非file://的路径
     *
     * @param value
     * @return
     */
    public static Uri toUri(String value) {
        Uri uri = null;
        if (!TextUtils.isEmpty(value)) {
            File file = new File(value);
            if (file.isFile()) {
                uri = Uri.fromFile(file);
            } else {
                uri = Uri.parse(value);
            }
        }
        return uri;
    }

    /**
     * 分析提取出数据要求的关键字段.<>中间的数据
     *
     * @param contentWords <{"urlType":2,"words":"【法律】证监会要推组合商品文件；港股所修订现金交收机制","urlId":536}>
     * @return "<{"  "}>"
     */
    public static MessageDetailLink parseMessageLink(String contentWords) {
        // If the markers or key names are missing, the text is returned unchanged and data stays
        // unset.
        MessageDetailLink link = new MessageDetailLink();

        // 无增强处理标记 <{  }>  或者 内容不存在
        if (TextUtils.isEmpty(contentWords)// 无内容
                || !(contentWords.contains("<{") && contentWords.contains("}>"))// 或者无增强处理标记
                || !(contentWords.contains("urlType") || contentWords.contains("words") || contentWords.contains("urlId"))// 无需要的字段
                ) {
            link.contentWords = contentWords;
        } else {
            StringBuilder str = new StringBuilder(contentWords);
            int start = str.indexOf("<{");
            int end = str.indexOf("}>", start + 1) + 1;
            // Uses the first "<{" and the first "}>" after it. That span, brackets included,
            // is cut from contentWords, so "ab<{…}>cd" becomes "abcd".
            if (start == -1 || end == -1 || end <= start) {
                link.contentWords = contentWords;
            } else {
                // 先去除关键字段
                String substring = str.substring(start, end + 1);

                // 获取删减之后所有的字段
                link.contentWords = str.delete(start, end + 1).toString();

                if (!TextUtils.isEmpty(substring)) {
                    // 处理关键字段内容  --->\{.*\}/eg:"{"urlType":2,"words":"【法律】证监会要推组合商品文件；港股所修订现金交收机制","urlId":536}"
                    StringBuilder str1 = new StringBuilder(substring);
                    // Dropping the outer brackets leaves the "{…}" JSON object that is parsed into
                    // data.
                    substring = str1.substring(1, str1.length() - 1);// 去除前后的尖括号

                    link.data = GsonUtil.fromJsonOrNull(substring, MessageDetailLink.DataBean.class);
                }
            }
        }
        return link;
    }

    /**
     * @param imgUrl
     * @param width  宽度
     * @param height 高度
     * @return
     */
    public static String buildThumborUrl(String imgUrl, int width, int height) {
        // Size goes into the path as "WxH", and imgUrl is appended as given. For example, 200, 100
        // gives "/unsafe/200x100/" followed by imgUrl.
        return "http://thumbor.example/unsafe/" + width + "x" + height + "/" + imgUrl;
    }

    /**
     * 正则表达式(#后面是要提取的字符串)-->#(.*?)#
     *
     * @param inputString
     * @return 包含前后 # 的话题列表
     */
    @NonNull
    public static List<String> extractHashTags(String inputString) {
        List<String> hashtags = new ArrayList<>();
        if (!TextUtils.isEmpty(inputString)) {
            // Text between two '#' may not contain '\', '#', '|' or '.'. Matches keep both '#': "x
            // #tag# y" gives "#tag#".
            Pattern pattern = Pattern.compile("#([^\\\\#|.]+)#");
            Matcher matcher = pattern.matcher(inputString);
            while (matcher.find()) {
                hashtags.add(matcher.group());
            }
        }
        return hashtags;
    }

    /**
     * b - a
     *
     * @param a
     * @param b
     * @return
     */
    @NonNull
    public static List<String> subtractList(List<String> a, List<String> b) {
        List<String> subtracted = new ArrayList<>();
        // Returns the items of b that are absent from a, keeping b's order and duplicates. If
        // either list is empty the result is empty, even when only a is empty.
        if (a.size() > 0 && b.size() > 0) {
            for (String str : b) {
                if (!a.contains(str)) {
                    subtracted.add(str);
                }
            }
        }
        return subtracted;
    }

    /**
     * @param inputString
     * @return While(m.find()) m.group()
     */
    @NonNull
    public static List<String> extractMentions(String inputString) {
        List<String> mentions = new ArrayList<>();
        if (!TextUtils.isEmpty(inputString)) {
            // Matches '@' followed by ASCII letters, digits, '_', '-' or CJK U+4E00–U+9FA5. A
            // space ends it: "@张三 hi" gives "@张三". Null or empty input gives an empty list.
            Pattern pattern = Pattern.compile("@[0-9a-zA-Z_\\-\\u4e00-\\u9fa5]+");
            Matcher matcher = pattern.matcher(inputString);
            while (matcher.find()) {
                mentions.add(matcher.group());
            }
        }
        return mentions;
    }

    /**
     * 截取<img src="http://img.example/photo.jpg"/>中的一个或者多个组合图片地址.
     *
     * @param content
     * @return 多例的图片地址.
     */
    public static Set<String> extractImageSrcs(String content) {
        Set<String> stringSet = new HashSet<>();
        // The greedy outer match can span several tags on one line, so the inner loop collects
        // every src inside it. The set drops duplicates and order, and content must be non-null.
        Pattern pattern = Pattern.compile("<img.*src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String pr = matcher.group();
            // Takes the value up to a quote, '>' or whitespace, so both src="a.jpg" and src=a.jpg
            // give "a.jpg".
            Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(pr);
            while (m.find()) {
                String s = m.group(1);
                stringSet.add(s);
            }
        }
        return stringSet;
    }

    /**
     * @param original the original
     * @param target   the target
     * @return the result
     */
    public static String stripRemovedMentions(CharSequence original, CharSequence target) {
        if (TextUtils.isEmpty(original) || TextUtils.isEmpty(target)) {
            return "";
        }
        List<String> originals = extractMentions(String.valueOf(original));
        List<String> targets = extractMentions(String.valueOf(target));
        // Removes from target every mention that does not appear in original, at every occurrence.
        // If original has no mentions, nothing is removed.
        List<String> subtracted = subtractList(originals, targets);
        String source = String.valueOf(target);
        for (String str : subtracted) {
            source = source.replace(str, "");
            LogUtil.e(AppContext.appTag, "截取之后的@符号：" + source);
        }
        return source;
    }

    /**
     * @param original the original
     * @param target   the target
     * @return the result
     */
    public static String stripRemovedHashTags(CharSequence original, String target) {
        if (TextUtils.isEmpty(original) || TextUtils.isEmpty(target)) {
            return "";
        }
        // The last character of target is then replaced by '#', so a trailing tag cut short can
        // still match: "hi #abc" becomes "hi #ab#".
        List<String> originals = extractHashTags(String.valueOf(original));
        // 将最后一个字符替换为 #
        String content = new StringBuilder(target).deleteCharAt(target.length() - 1).append("#").toString();
        List<String> targets = extractHashTags(content);
        List<String> subtracted = subtractList(originals, targets);
        if (subtracted.size() > 0) {
            for (String str : subtracted) {
                content = content.replace(str, "");
                LogUtil.e(AppContext.appTag, "截取之后的#符号：" + content);
            }
            // Keeps the appended '#' only when some tag was removed. Both branches end the result
            // with "…".
            return new StringBuilder(content).append("\u2026").toString();
        } else {
            return new StringBuilder(content).deleteCharAt(content.length() - 1).append("\u2026").toString();
        }
    }

    /**
     * 判断 第一个内容是否为链接
     *
     * @param list
     * @return
     */
    public static boolean isFirstItemNotUrl(List<String> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        String item = list.get(0);
        // The item counts as a link if it contains "http" anywhere. A null or empty list, or an
        // empty first item, gives true.
        if (!TextUtils.isEmpty(item)) {
            // 不是链接
            return !(item.contains("http") || item.contains("https"));
        }
        return true;
    }

    /**
     * 缩进文本
     *
     * @param target 目标
     * @return
     */
    public static String indentParagraph(String target) {
        // Two ideographic spaces (U+3000) give a two-character first-line indent. A null target
        // becomes the text "null".
        return "\u3000\u3000" + target;
    }

    /**
     * 两段文本相同前缀的长度, 即 target 与 source 开始不同的位置
     */
    public static int cutIndex(CharSequence source, CharSequence target) {
        int length = Math.min(source.length(), target.length());
        int index = 0;
        while (index < length && source.charAt(index) == target.charAt(index)) {
            index++;
        }
        return index;
    }

    /**
     * source 的前 end 个字符
     */
    public static String subString(CharSequence source, int end) {
        return source.subSequence(0, Math.min(end, source.length())).toString();
    }
}

/*
 * Maps a server model name to a drawable resource id for its icon. The single static method
 * lowercases the name, tries a fixed list of prefix and exact-name matches, and otherwise splits
 * the name on hyphens. The first segment picks a series family, and the leading digits of the
 * number in the second segment become nBay. Letters in that second segment, such as u, tu, mini,
 * s, 53b or br, steer the choice within a family. While the result is still the unknown icon, a
 * last pass matches the first segment against further q-prefixed names, and no state is kept
 * between calls.
 */
package com.lanmetro.base.wrapper.utility;

import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * QNAP Base Wrapper 專用工具
 */
public class QBW_ServerDisplayHelper {

    /**
     * Returns a drawable id and never throws for null or empty input; any name no rule recognises
     * yields qbu_ic_nas_unknown. The branches are ordered, so an earlier prefix match wins over
     * any later one that would also fit.
     */
    static public int getImageIdFromModelName(String strModelName) {

        // Default result. Every path that finds no match leaves this value, and the fallback block
        // at the end keys off it.
        int nResImgId = R.drawable.qbu_ic_nas_unknown;

        // Returns before the fallback pass, so a null or empty name always gives the unknown icon.
        if (strModelName == null || strModelName.equals("")) {
            return nResImgId;
        }

        String strTemp = "";
        // All later comparisons use lowercase literals, so matching is case-insensitive.
        strTemp = strModelName.toLowerCase();

        if (strTemp.startsWith("ipc-hsw") || strTemp.startsWith("tank")) {
            nResImgId = R.drawable.qbu_ic_iei_default;
        } else if (strTemp.startsWith("tgb") || strTemp.startsWith("qgenie")) {
            nResImgId = R.drawable.qbu_ic_qgenie;
        } else if (strTemp.startsWith("qb")) {
            nResImgId = R.drawable.qbu_ic_qboat;
        } else if (QCL_QNAPCommonResource.isESNAS(strTemp)) {
            nResImgId = R.drawable.qbu_ic_nas_4u;
        } else if (strTemp.startsWith("ts-251c") || (strTemp.startsWith("ts-212p"))) {
            nResImgId = R.drawable.qbu_ic_nas_2_212p;
        } else if (strTemp.startsWith("ts-112p")) {
            nResImgId = R.drawable.qbu_ic_nas_1_112p;
        } else if (strTemp.startsWith("ts-128")) {
            nResImgId = R.drawable.qbu_ic_tas_1;
        } else if (strTemp.startsWith("ts-228")) {
            nResImgId = R.drawable.qbu_ic_tas_2;
        } else if (strTemp.equals("d1")) {
            nResImgId = R.drawable.qbu_ic_tas_1;
        } else if (strTemp.equals("d2")) {
            nResImgId = R.drawable.qbu_ic_nas_2;
        } else if (strTemp.equals("d4")) {
            nResImgId = R.drawable.qbu_ic_nas_4;
        } else if (strTemp.equals("s2")) {
            nResImgId = R.drawable.qbu_ic_nas_hs;
        } else if (strTemp.startsWith("tes-30a85u")) {
            nResImgId = R.drawable.qbu_ic_nas_4u_ts_24;
        } else {
            // Example: "ts-453d" splits into ["ts", "453d"]. A name made only of hyphens, such as
            // "---", splits into an empty array because split drops trailing empty strings, and
            // lands in the else branch below.
            String strTempList[] = strTemp.split("-");
            if(strTempList!=null && strTempList.length>0){
                // The first segment selects the family; the is, hs and tas prefixes are tested
                // here, before the generic numeric rules.
                String strTempSeries = strTempList[0];
                if(strTempSeries.startsWith("is")){
                    nResImgId = R.drawable.qbu_ic_nas_is;
                }else if(strTempSeries.startsWith("hs")){
                    nResImgId = R.drawable.qbu_ic_nas_hs;
                } else if(strTempSeries.startsWith("tas")){
                    // Without a non-empty second segment, a tas name keeps the unknown icon.
                    if(strTempList.length>1 && strTempList[1]!=null && !strTempList[1].toString().equals("")){
                        String strTempBay = strTempList[1];
                        // Only the first character of the second segment is used, and the
                        // non-empty check above keeps substring(0, 1) in range. Example: "tas-268"
                        // gives "2", so nBay is 2 and the result is qbu_ic_tas_2. "tas-168" gives
                        // 1 and falls to qbu_ic_tas_1.
                        String strTempNumber = strTempBay.substring(0, 1);
                        String regex = "[^0-9]";
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(strTempNumber);
                        strTempNumber = m.replaceAll("").trim();
                        if (strTempNumber == null || strTempNumber.isEmpty() || !QCL_HelperUtil.isNumeric(strTempNumber)) {
                            nResImgId = R.drawable.qbu_ic_nas_unknown;
                        } else {
                            int nBay = Integer.parseInt(strTempNumber);
                            if (nBay == 2) {
                                nResImgId = R.drawable.qbu_ic_tas_2;
                            } else {
                                nResImgId = R.drawable.qbu_ic_tas_1;
                            }
                        }
                    }

                }else if(strTempList.length>1 && strTempList[1]!=null && !strTempList[1].toString().equals("")){
                        boolean isU_Series = false;
                        boolean isTU_Series = false;
                        boolean isMini_Series = false;
                        boolean isS_series = false;
                        boolean is53b_series = false;
                        boolean isBR_series = false;

                        String strTempBay = strTempList[1];


                        // The order of these tests decides which flag is set when several letters
                        // occur. "tu" is tested inside the "u" check so it is not taken as plain
                        // u. A segment with any "u" is never tested for "s", and a segment with
                        // "s" is never flagged as 53b or br.
                        if(strTempBay.contains("u")){
                            if(strTempBay.contains("tu")) {
                                isTU_Series = true;
                            }else{
                                isU_Series = true;
                            }
                        }else if(strTempBay.contains("mini")){
                            isMini_Series = true;
                        }else if(strTempBay.contains("s")){
                            isS_series = true;
                        }else if(strTempBay.contains("53b")){
                            is53b_series = true;
                        }else if(strTempBay.contains("br")){
                            isBR_series = true;
                        }

                        // Captures the first run of digits anywhere in the segment. Example:
                        // "1885u" captures "1885". With no digit the pattern fails, and the whole
                        // trimmed segment is passed on to the numeric check.
                        Pattern p = Pattern.compile("[^0-9]*([0-9]+).*");
                        Matcher m = p.matcher(strTempBay);
                        String strTempNumber= "";
                        if(m.matches()){
                            strTempNumber = m.group(1).trim();
                        }
                        else{
                            strTempNumber = strTempBay.trim();
                        }

                        // A segment whose number fails QCL_HelperUtil.isNumeric gives the unknown
                        // icon before any parseInt call.
                        if (strTempNumber==null||strTempNumber.isEmpty()||!QCL_HelperUtil.isNumeric(strTempNumber)){
                            nResImgId = R.drawable.qbu_ic_nas_unknown;
                        }else{
                            if(strTempSeries.startsWith("ts") || strTempSeries.startsWith("gs") || strTempSeries.startsWith("cs") ||
                                    strTempSeries.startsWith("ss") || strTempSeries.startsWith("tvs") || strTempSeries.startsWith("tes")){
                                // For these families the number divided by 100 becomes nBay, and
                                // the last two digits select a sub-rule. Example: 1282 gives nBay
                                // 12 and remainder 82.
                                int nSeries = Integer.parseInt(strTempNumber);
                                int nBay = nSeries/100;
                                // Flag checks come before the nBay checks. "tvs-882st" has no u or
                                // mini but contains s, so it gets qbu_ic_nas_tvs_882st2.
                                // "tvs-882br" sets only the br flag and gets qbu_ic_nas_tvs_882br.
                                if(nSeries%100 == 82){
                                    if(isTU_Series){
                                        nResImgId = R.drawable.qbu_ic_nas_1580mu;
                                    }else if(isS_series){
                                        nResImgId = R.drawable.qbu_ic_nas_tvs_882st2;
                                    }else if(isBR_series){
                                        nResImgId = R.drawable.qbu_ic_nas_tvs_882br;
                                    }else{
                                        if(nBay == 6){
                                            nResImgId = R.drawable.qbu_ic_nas_682;
                                        }else if(nBay == 8){
                                            nResImgId = R.drawable.qbu_ic_nas_882;
                                        }else if(nBay == 12){
                                            nResImgId = R.drawable.qbu_ic_nas_1282;
                                        }
                                    }
                                }else if(nSeries%100 == 77){
                                    if(nBay == 6){
                                        nResImgId = R.drawable.qbu_ic_nas_682;
                                    }else if(nBay == 8){
                                        nResImgId = R.drawable.qbu_ic_nas_882;
                                    }else if(nBay == 12){
                                        nResImgId = R.drawable.qbu_ic_nas_1282;
                                    }
                                }else if(nSeries%100 == 85 && isU_Series){
                                    if(nBay == 18){
                                        nResImgId = R.drawable.qbu_ic_nas_3u;
                                    }else if(nBay == 30){
                                        nResImgId = R.drawable.qbu_ic_nas_2479u;
                                    }
                                }else if(nSeries%100 == 73 && strTempSeries.startsWith("tvs")){
                                    if (nBay == 4) {
                                        nResImgId = R.drawable.qbu_ic_nas_tvs_73_4;
                                    } else if (nBay == 6) {
                                        nResImgId = R.drawable.qbu_ic_nas_tvs_73_6;
                                    } else if (nBay == 8) {
                                        nResImgId = R.drawable.qbu_ic_nas_tvs_73_8;
                                    }
                                }else if(isU_Series){
                                    if(nBay>0 && nBay<=4){
                                        nResImgId = R.drawable.qbu_ic_nas_1u;
                                    } else if(nBay>4 && nBay<=8){
                                        nResImgId = R.drawable.qbu_ic_nas_2u;
                                    }else if(nBay>8 && nBay<=12){
                                        nResImgId = R.drawable.qbu_ic_nas_3u;
                                    }else  if(nBay>12 && nBay<=16){
                                        nResImgId = R.drawable.qbu_ic_nas_4u;
                                    }else  if(nBay>16){
                                        nResImgId = R.drawable.qbu_ic_nas_4u_ts_24;
                                    }
                                }else if(isMini_Series){
                                    if(nBay>0){
                                        nResImgId = R.drawable.qbu_ic_nas_mini;
                                    }
                                } else if (is53b_series) {
                                    if (nBay == 2) {
                                        nResImgId = R.drawable.qbu_ic_x53b_2;
                                    } else if (nBay == 4) {
                                        nResImgId = R.drawable.qbu_ic_x53b_4;
                                    } else if (nBay == 6) {
                                        nResImgId = R.drawable.qbu_ic_x53b_6;
                                    } else if (nBay > 0) {
                                        nResImgId = R.drawable.qbu_ic_nas_unknown;
                                    }
                                } else {
                                    // Plain names map nBay directly. Example: "ts-453d" gives
                                    // qbu_ic_nas_4. An nBay of 3, 7 or 9 matches no case and
                                    // leaves the unknown icon, and any value from 10 to 15 shares
                                    // qbu_ic_nas_10.
                                    if(nBay == 1){
                                        nResImgId = R.drawable.qbu_ic_nas_1;
                                    }else if(nBay == 2){
                                        nResImgId = R.drawable.qbu_ic_nas_2;
                                    }else if(nBay == 4){
                                        nResImgId = R.drawable.qbu_ic_nas_4;
                                    }else if(nBay == 5){
                                        nResImgId = R.drawable.qbu_ic_nas_5;
                                    }else if(nBay == 6){
                                        nResImgId = R.drawable.qbu_ic_nas_6;
                                    }else if(nBay == 8){
                                        nResImgId = R.drawable.qbu_ic_nas_8;
                                    }else if(nBay >= 10 && nBay <= 15){
                                        nResImgId = R.drawable.qbu_ic_nas_10;
                                    }else if(nBay >= 16){
                                        nResImgId = R.drawable.qbu_ic_nas_16;
                                    }
                                }
                            }else if(strTempSeries.startsWith("vs") || strTempSeries.startsWith("tds")){
                                // These families divide by 1000 instead of 100. Example:
                                // "vs-4108u-rp" uses segment "4108u", so nBay is 4 and the result
                                // is qbu_ic_nas_1u. "vs-8148" gives nBay 8 and qbu_ic_nas_8.
                                int nSeries = Integer.parseInt(strTempNumber);
                                int nBay = nSeries/1000;
                                if(isU_Series){
                                    if(nBay>0 && nBay<=4){
                                        nResImgId = R.drawable.qbu_ic_nas_1u;
                                    } else if(nBay>4 && nBay<=8){
                                        nResImgId = R.drawable.qbu_ic_nas_2u;
                                    }else if(nBay>8 && nBay<=12){
                                        nResImgId = R.drawable.qbu_ic_nas_3u;
                                    }else  if(nBay>12){
                                        nResImgId = R.drawable.qbu_ic_nas_4u;
                                    }
                                }else if(isMini_Series){
                                    if(nBay>0){
                                        nResImgId = R.drawable.qbu_ic_nas_mini;
                                    }
                                } else {
                                    if (nBay == 1) {
                                        nResImgId = R.drawable.qbu_ic_nas_1;
                                    } else if (nBay == 2) {
                                        nResImgId = R.drawable.qbu_ic_nas_2;
                                    } else if (nBay == 4) {
                                        nResImgId = R.drawable.qbu_ic_nas_4;
                                    } else if (nBay == 5) {
                                        nResImgId = R.drawable.qbu_ic_nas_5;
                                    } else if (nBay == 6) {
                                        nResImgId = R.drawable.qbu_ic_nas_6;
                                    } else if (nBay == 8) {
                                        nResImgId = R.drawable.qbu_ic_nas_8;
                                    } else if (nBay >= 10) {
                                        nResImgId = R.drawable.qbu_ic_nas_10;
                                    }
                                }
                            }else if(strTempSeries.startsWith("tbs")){
                                // Every tbs name with a numeric second segment gets this one icon,
                                // whatever its digits or letters.
                                nResImgId = R.drawable.qbu_ic_nas_tbs453a;
                            }else if(strTempList!=null && strTempList.length>1 && strTempList[1]!=null && !strTempList[1].toString().equals("")){
                                // Any other series prefix lands here. The number is divided by 100
                                // as in the ts group, but the letter flags are ignored. Example:
                                // "ab-451" gives nBay 4 and qbu_ic_nas_4.
                                int nBay = Integer.parseInt(strTempNumber)/100;
                                if(nBay == 1){
                                    nResImgId = R.drawable.qbu_ic_nas_1;
                                }else if(nBay == 2){
                                    nResImgId = R.drawable.qbu_ic_nas_2;
                                }else if(nBay == 4){
                                    nResImgId = R.drawable.qbu_ic_nas_4;
                                }else if(nBay == 5){
                                    nResImgId = R.drawable.qbu_ic_nas_5;
                                }else if(nBay == 6){
                                    nResImgId = R.drawable.qbu_ic_nas_6;
                                }else if(nBay == 8){
                                    nResImgId = R.drawable.qbu_ic_nas_8;
                                }else if(nBay >= 10){
                                    nResImgId = R.drawable.qbu_ic_nas_10;
                                }

                            }
                        }
                }
            }
            else{
                nResImgId = R.drawable.qbu_ic_nas_unknown;
            }
        }

        // Runs both when no early branch matched and when a family branch found no case for its
        // nBay. Example: "q805" is unknown after the split rules, and here it gets qbu_ic_nas_4.
        if (nResImgId == R.drawable.qbu_ic_nas_unknown) {
            strTemp = strModelName.toLowerCase();
            String strTempList[] = strTemp.split("-");
            if(strTempList!=null && strTempList.length>0) {
                String strTempSeries = strTempList[0];
                // Only the text before the first hyphen is matched, by prefix, so "q600-x" matches
                // as well as "q600".
                if (strTempSeries.startsWith("q600")) {
                    nResImgId = R.drawable.qbu_ic_nas_1;
                } else if (strTempSeries.startsWith("q700") || strTempSeries.startsWith("q703") || strTempSeries.startsWith("qe705") || strTempSeries.startsWith("qe707")) {
                    nResImgId = R.drawable.qbu_ic_nas_2;
                } else if (strTempSeries.startsWith("q800") || strTempSeries.startsWith("q802") ||
                        strTempSeries.startsWith("qe805") || strTempSeries.startsWith("q805") || strTempSeries.startsWith("qe807")) {
                    nResImgId = R.drawable.qbu_ic_nas_4;
                } else if (strTempSeries.startsWith("q902") || strTempSeries.startsWith("q905")) {
                    nResImgId = R.drawable.qbu_ic_nas_6;
                } else if (strTempSeries.startsWith("qr802")) {
                    nResImgId = R.drawable.qbu_ic_nas_4u;
                } else if (strTempSeries.startsWith("qr1006")) {
                    nResImgId = R.drawable.qbu_ic_nas_2u;
                } else if (strTempSeries.startsWith("qr802") || strTempSeries.startsWith("qr806")) {
                    nResImgId = R.drawable.qbu_ic_nas_1u;
                }
            }
        }

        return nResImgId;

    }
}

/*
 * Builds, once per process, the catalogue of payment channels that the build enables and whose
 * time-zone check passes for the device, then narrows it to the channels a caller names. The
 * static initializer fills two keyed maps, one for wallet channels and one for cash-card channels.
 * setSupporterWallet and setSupporterCodePay look keys up in those maps and refill the shared
 * lists that getWalletChannel and getCashCardChannel hand out. Each entry carries its channel
 * enum, a drawable id, a label, a description and a selection flag that callers toggle.
 */
package com.belrevex.overseas.sdk.model;

import android.os.Parcel;

import com.belrevex.overseas.sdk.pay.R;
import com.belrevex.overseas.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 充值渠道model
 */

public class PayChannelModel {
    /**
     * Keyed by the strings callers pass to setSupporterWallet, for example "google" or
     * "bluepayoffine"; only the static initializer fills it.
     */
    private final static Map<String, PayChannelModel> allWaletChannel = new HashMap<>();
    private final static Map<String, PayChannelModel> allCashCardChannel = new HashMap<>();
    /**
     * These two lists start empty and stay empty until the matching setter runs with a non-empty
     * list. The getters return them directly, so any change a caller makes is seen by every other
     * caller.
     */
    private final static List<PayChannelModel> supporterWallet = new ArrayList<>();
    private final static List<PayChannelModel> supporterCard = new ArrayList<>();

    public static List<PayChannelModel> getWalletChannel() {
        return supporterWallet;
    }

    public static List<PayChannelModel> getCashCardChannel() {
        return supporterCard;
    }

    static {
        // Each check reads the channel config and the current time-zone ID once, when the class is
        // first used, so later config or zone changes do not alter the maps. Google Play and
        // Xsolla go only into the wallet map.
        if (BelrevexChannelInfo.getInstance().isUseGooglePay() && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowGooglePayInTimeZone(Util.getTimeZoneID())) {
            allWaletChannel.put("google", new PayChannelModel(PayChannel.GOOGLE, R.drawable.google_pay_icon, "Google play", "推荐Google play用户使用"));
        }
        if (BelrevexChannelInfo.getInstance().isUseMolPay() && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowMOLInTimeZone(Util.getTimeZoneID())) {
            allWaletChannel.put("mol", new PayChannelModel(PayChannel.MOL, R.drawable.mol_logo, "PIN", "推荐MOL用户使用"));
        }
        if (BelrevexChannelInfo.getInstance().isUseBluePay() && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowBluePayInTimeZone(Util.getTimeZoneID())) {
            allWaletChannel.put("bluepay", new PayChannelModel(PayChannel.BLUEPAY, R.drawable.bluepay_icon, "Blue Pay", "推荐Blue Pay用户使用"));
            // BluePay adds two wallet entries under separate keys, while the cash-card map gets
            // only "bluepay".
            allWaletChannel.put("bluepayoffine", new PayChannelModel(PayChannel.BLUEPAY_OFFLINE, R.drawable.bluepay_icon, "Blue Pay (Offline)", "推荐Blue Pay用户使用"));
        }
        if (BelrevexChannelInfo.getInstance().isUseCodaPay() && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowCodaPayInTimeZone(Util.getTimeZoneID())) {
            allWaletChannel.put("codapay", new PayChannelModel(PayChannel.CODAPAY, R.drawable.codapay_logo, "Codapay", "推荐Codapay用户使用"));
        }
        if (BelrevexChannelInfo.getInstance().isUseMycard() && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowMycardPayInTimeZone(Util.getTimeZoneID())) {
            allWaletChannel.put("mycard", new PayChannelModel(PayChannel.MYCARD, R.drawable.mycard_logo, "Mycard", "推荐Mycard用户使用"));
        }

        if (BelrevexChannelInfo.getInstance().isUseXsolla() && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowXsollaInTimeZone(Util.getTimeZoneID())) {
            allWaletChannel.put("xsolla", new PayChannelModel(PayChannel.XSOLLA, R.drawable.xsolla_icon, "Xsolla", "推荐xsolla用户使用"));
        }

        // The cash-card map gets its own instances, so selecting an entry in one list does not
        // mark the matching entry in the other.
        if (BelrevexChannelInfo.getInstance().isUseMolPay() && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowMOLInTimeZone(Util.getTimeZoneID())) {
            allCashCardChannel.put("mol", new PayChannelModel(PayChannel.MOL, R.drawable.mol_logo, "PIN", "推荐MOL用户使用"));
        }
        if (BelrevexChannelInfo.getInstance().isUseBluePay() && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowBluePayInTimeZone(Util.getTimeZoneID())) {
            allCashCardChannel.put("bluepay", new PayChannelModel(PayChannel.BLUEPAY, R.drawable.bluepay_icon, "Blue Pay", "推荐Blue Pay用户使用"));
        }
        if (BelrevexChannelInfo.getInstance().isUseCodaPay() && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowCodaPayInTimeZone(Util.getTimeZoneID())) {
            allCashCardChannel.put("codapay", new PayChannelModel(PayChannel.CODAPAY, R.drawable.codapay_logo, "Codapay", "推荐Codapay用户使用"));
        }
        if (BelrevexChannelInfo.getInstance().isUseMycard() && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowMycardPayInTimeZone(Util.getTimeZoneID())) {
            allCashCardChannel.put("mycard", new PayChannelModel(PayChannel.MYCARD, R.drawable.mycard_logo, "Mycard", "推荐Mycard用户使用"));
        }
    }

    /**
     * Null or empty input leaves the previous list as it is. Unknown keys are skipped. The HashSet
     * drops repeats of a key, since a key always maps to the same instance, but it loses input
     * order: ["mol","codapay","mol"] yields two entries in hash order.
     */
    public static void setSupporterCodePay(List<String> paySupports) {
        if (paySupports != null && !paySupports.isEmpty()) {
            List<PayChannelModel> supporterCards = getCashCardChannel();
            supporterCards.clear();
            HashSet<PayChannelModel> set = new HashSet<>();
            for (String ps : paySupports) {
                PayChannelModel paySupport = allCashCardChannel.get(ps);
                if(paySupport!=null){
                    set.add(paySupport);
                }
            }
            supporterCards.addAll(set);
        }
    }

    /**
     * Unlike the card setter, this keeps the caller's order and keeps repeats: ["mol","mol"] adds
     * the same instance twice. Null or empty input leaves the current list in place.
     */
    public static void setSupporterWallet(List<String> paySupports) {
        if (paySupports != null && !paySupports.isEmpty()) {
            List<PayChannelModel> supporterWallet = getWalletChannel();
            supporterWallet.clear();
            for (String ps : paySupports) {
                PayChannelModel paySupport = allWaletChannel.get(ps);
                if(paySupport!=null){
                    supporterWallet.add(paySupport);
                }
            }
        }
    }

    private PayChannel payChannel;
    private int rID;
    private String name;
    private String desc;
    /**
     * Starts false. Entries are reused across setter calls, so a selection persists until
     * setSelected changes it.
     */
    private boolean isSelected ;


    public PayChannelModel(PayChannel payChannel, int rID, String name, String desc) {
        this.payChannel = payChannel;
        this.rID = rID;
        this.name = name;
        this.desc = desc;
        this.isSelected = false;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public String getDesc() {
        return desc;
    }

    public int getrID() {
        return rID;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public String toString() {
        return "PayChannelModel{" +
                "payChannel=" + payChannel +
                ", rID=" + rID +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    public  void setSelected(boolean selected) {
        isSelected = selected;
    }


    public enum PayChannel {
        /**
         * BLUEPAY and BLUEPAY_OFFLINE share the value "bluepay", so getValue cannot tell them
         * apart; compare the enum constants instead.
         */
        MOL("mol"), BLUEPAY("bluepay"), BLUEPAY_OFFLINE("bluepay"), GOOGLE("google"), CODAPAY("codapay"), MYCARD("mycard"), XSOLLA("xsolla");
        private String value;

        private PayChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Reads payChannel, rID, name and desc in that order; isSelected is not read and stays false.
     */
    protected PayChannelModel(Parcel in) {
        payChannel = in.readParcelable(PayChannel.class.getClassLoader());
        rID = in.readInt();
        name = in.readString();
        desc = in.readString();
    }


}

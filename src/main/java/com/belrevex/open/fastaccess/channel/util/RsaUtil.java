/*
 * Verifies SHA256-with-RSA signatures against Base64 X.509 public keys, and uses that check to let
 * a signed file on external storage switch a payment into test mode. changeTestPay reads a
 * signature and a name from pay_flag.bin and verifies them against text built from the current UTC
 * hour and the channel identity. Only after that does it rewrite the callback info, amount and
 * item ID from marker files in the same directory. Any earlier failure returns the parameters
 * unchanged.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RsaUtil {


    public static final String AccessPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6EEsM1cPEjPfJdUC4lXWR7S8cbiIEbziiFZDpE5Myp+unNyaA2eHrrovkcPm1vTYQhJAgt8T5CCo29s461iST+fs2RrCReWHI+90mVSP7VablaiihE232+Ad6qoW1m6HmGAeJWK2BTbkfN+9o88j40jM2zK8dY/bVurISoUSCKPSX8SyVjKXD3RGySOZegyrYwS4jCtuqKovhTErJwaeY1uiEhjykA1GwZQo4kNOU4eusT5a9vHSz9pbn6j3fdHXiNunAGjRryZ4mwTkDNbiGz+5tYncGU5WIdzB0xko0yKuDqgA6FW92YkbQvwwxJWqsnjdQu6kKZlf49TJ38eVQwIDAQAB";

    /**
     * Returns false instead of throwing when the key or signature is not valid Base64, the key
     * cannot be parsed, or the signature does not match.
     */
    public static boolean verify(String content, String sign, String publicKey) {
        boolean verify = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Signature signature = Signature.getInstance("Sha256WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes("UTF-8"));
            verify = signature.verify(Base64.decode(sign, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verify;
    }

    /**
     * 验证测试支付
     * <p/>
     * 1.支持 2分、10分、1块，通过创建文件进行标记
     * 2.通过 pay_flag.bin 文件中的签名校验后，重设回调信息
     * 3.通过 pay_flag_belrevex_item 文件，重设道具ID
     */
    public static PayParams changeTestPay(Context context, PayParams payParams, AbstractChannelInterfaceImpl actualImpl) {
        //先检测SD卡已挂载
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return payParams;
        }
        // Base name of the amount markers: the bare file and its .fen and .mao variants.
        String fileName = "pay_flag.belrevex";
        // Lives under the app-specific external files directory, and a null result skips every
        // change.
        File filesDir = context.getExternalFilesDir("belrevex_access");

        //再检测该目录存在
        if (filesDir != null && filesDir.exists()) {
            File f = new File(filesDir, "pay_flag" + ".bin");
            //最后：检测有该文件
            if (!f.exists() || !f.canRead()) {
                return payParams;
            }
            BufferedReader reader = null;
            boolean verified = false;
            try {
                reader = new BufferedReader(new FileReader(f));
                // The first line is the Base64 signature and the second is the name passed to
                // getCallBackInfo. A missing second line leaves the parameters unchanged.
                String sign = reader.readLine();
                String sName = reader.readLine();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH ", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                ChannelInfo channelInfo = actualImpl.getChannelInfo();
                // The signed text is the UTC date and hour plus a space, then channel name,
                // channel and id joined by commas. A signature therefore matches only during that
                // hour and only for that channel.
                String format = sdf.format(new Date()) + channelInfo.getChannelName() + "," + channelInfo.getChannel() + "," + channelInfo.getId();
                LogUtil.e(format);
                if (!(!TextUtils.isEmpty(sName) && verify(format, sign, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6EEsM1cPEjPfJdUC4lXWR7S8cbiIEbziiFZDpE5Myp+unNyaA2eHrrovkcPm1vTYQhJAgt8T5CCo29s461iST+fs2RrCReWHI+90mVSP7VablaiihE232+Ad6qoW1m6HmGAeJWK2BTbkfN+9o88j40jM2zK8dY/bVurISoUSCKPSX8SyVjKXD3RGySOZegyrYwS4jCtuqKovhTErJwaeY1uiEhjykA1GwZQo4kNOU4eusT5a9vHSz9pbn6j3fdHXiNunAGjRryZ4mwTkDNbiGz+5tYncGU5WIdzB0xko0yKuDqgA6FW92YkbQvwwxJWqsnjdQu6kKZlf49TJ38eVQwIDAQAB"))) {
                    return payParams;
                }
                verified = true;
                // Errors before this point are swallowed with verified still false. An error in
                // getCallBackInfo comes after verified is set, so the amount and item changes
                // still run.
                String callbackInfo = actualImpl.getCallBackInfo(sName, true, payParams.getCallbackInfo());
                payParams.setCallbackInfo(callbackInfo);
            } catch (Exception ignored) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // The amount is then overridden by the first existing marker, checked in this order:
            // .fen gives 2, .mao gives 10, the bare file gives 100. With no marker the amount
            // stays as it was.
            if (!verified) {
                return payParams;
            }
            //重置金额
            if (new File(filesDir, fileName + ".fen").exists()) {
                //  2分
                payParams.setAmount(2);
            } else if (new File(filesDir, fileName + ".mao").exists()) {
                //  10分
                payParams.setAmount(10);
            } else if (new File(filesDir, fileName).exists()) {
                //  1块
                payParams.setAmount(100);
            }

            //重置道具ID
            File[] itemFile = filesDir.listFiles();
            // The item ID comes from the first file in listFiles order whose name starts with the
            // item prefix.
            if (itemFile != null && itemFile.length > 0) {
                for (File file : itemFile) {
                    try {
                        if (file.getName().startsWith("pay_flag_belrevex_item")) {
                            String flagNameItem = file.getName();
                            // The split argument is a regex whose dot matches any character, so
                            // "pay_flag_belrevex_item.1001" yields "1001". A name equal to the
                            // prefix has no second part; the exception is swallowed and the next
                            // file is tried.
                            payParams.setItemId(flagNameItem.split("pay_flag_belrevex_item" + ".")[1]);
                            break;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

        }
        // The object passed in is returned, mutated in place when test mode applies.
        return payParams;
    }
}

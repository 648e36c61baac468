package com.evrolia.hdt.shared.external.license;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

class LicenseVendorInfo extends VendorInfo implements FlexlmConstants {

    private static final String[] vendorStrings;

    static {
        final String[] decoded = new String[4];
        int count = 0;
        // the strings are stored as length-prefixed chunks in two encoded blocks
        String data = "";
        char chunkLength = '\u0006';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 99);
            if ((pos += chunkLength) >= data.length()) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        data = "";
        chunkLength = '>';
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 55);
            if ((pos += chunkLength) >= data.length()) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        vendorStrings = decoded;
    }

    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public LicenseVendorInfo() throws FlexlmException {
        super();
    }

    @Override
    public String getVendorName() {
        return vendorStrings[0];
    }

    @Override
    public PublicKey getPublicKey(final int appKey) {
        PublicKey pk = null;
        switch (appKey) {
            case 3:
                pk = new FlexlmPublicKey(getVendorName(), vendorStrings[3]);
                break;
            case 4:
                pk = new FlexlmPublicKey(getVendorName(), vendorStrings[2]);
                break;
            case 2:
                pk = new FlexlmPublicKey(getVendorName(), vendorStrings[1]);
                break;
            // Any other key type
            default :
                break;
        }
        return pk;
    }

    @Override
    public int[] getEncryptionSeeds() {
        int seeds[] = new int[2];
        seeds[0] = 0; // placeholder
        seeds[1] = 0; // placeholder
        return seeds;
    }

    @Override
    public int[] getVendorKeys() {
        int vendorKeys[] = new int[0];
        return vendorKeys;
    }

    @Override
    public int[] getCroKeys() {
        int croKeys[] = new int[2];
        croKeys[0] = 0; // placeholder
        croKeys[1] = 0; // placeholder
        return croKeys;
    }

    @Override
    public int getDefaultStrength() {
        return 4;
    }

}

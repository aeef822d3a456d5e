/*
 * Decodes one deal record and writes nothing. It reads time, price, a packed volume and a position
 * change as a struct, then splits the packed volume into a count and a 2-bit buy/sell code. From
 * the side, the count and the position change it derives a property type, and it adds all three to
 * the same bundle. INSTANCE is shared, and the class keeps no per-call state.
 */
package com.elveza.android.sdk.net.socket.protocol.p5033.parser;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.protocol.p5033.FuturesDealProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.MaiMaiType;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.PropertyType;

import java.io.InputStream;
import java.io.OutputStream;

public class PropertyParser extends BaseParser {

    public static final PropertyParser INSTANCE = new PropertyParser();

    @Override
    protected void write(Object data, OutputStream out) throws Exception {
        DataBundle bundle = (DataBundle) data;
        write(bundle, out);
    }

    @Override
    protected Object read(InputStream in) throws Exception {
        return parse(in);
    }

    /**
     * Has an empty body, so encoding a bundle through this parser puts no bytes on the stream.
     */
    protected void write(DataBundle value, OutputStream out) throws Exception {
    }

    protected DataBundle parse(InputStream in) throws Exception {
        DataBundle bundle = StructParser.of(
                                     FuturesDealProtocol.timeField,
                                     FuturesDealProtocol.priceField,
                                     FuturesDealProtocol.packedVolumeField,
                                     FuturesDealProtocol.positionChangeField)
                               .readFrom(in);
        int[] flags = splitFlags(bundle.get(FuturesDealProtocol.packedVolumeField));
        // The packed value stays in the bundle next to the split volume and side, so callers can
        // read either form.
        bundle.put(FuturesDealProtocol.volumeField, flags[0]);
        MaiMaiType maiMaiType = MaiMaiType.getMaiMaiType(flags[1]);
        bundle.put(FuturesDealProtocol.maiMaiTypeField, maiMaiType);
        bundle.put(FuturesDealProtocol.propertyTypeField,
                resolvePropertyType(maiMaiType, flags[0], bundle.get(FuturesDealProtocol.positionChangeField)));
        return bundle;
    }

    // Lower 30 bits hold the count, the upper 2 bits the buy/sell type.
    private static int[] splitFlags(int value) {
        // The left then unsigned-right shift clears the top two bits, and the unsigned shift by 30
        // gives 0 to 3. For example, 0x80000005 becomes count 5 and code 2.
        return new int[] {value << 2 >>> 2, value >>> 30};
    }

    /**
     * Tests run in order, so the two count matches win over the sign test. For SELL with count 10,
     * a change of 10 gives SHUANGKAI, -10 gives SHUANGPING, 4 gives DUOKAI, -4 gives KONGPING and
     * 0 gives DUOHUAN. The count is non-negative, so count 0 with change 0 hits the first test.
     * Any side other than SELL or BUY gives DEFAULT.
     */
    private static PropertyType resolvePropertyType(MaiMaiType maiMaiType, int count, int chicangbianhuazhi) {
        PropertyType propertyType;
        switch (maiMaiType) {
            case SELL:
                propertyType = count == chicangbianhuazhi ? PropertyType.SHUANGKAI :
                        count == -chicangbianhuazhi ? PropertyType.SHUANGPING :
                        chicangbianhuazhi > 0 ? PropertyType.DUOKAI :
                                chicangbianhuazhi < 0 ? PropertyType.KONGPING : PropertyType.DUOHUAN;
                break;
            case BUY:
                // The BUY branch has the same ordering as SELL, with the single-side results swapped.
                propertyType = count == chicangbianhuazhi ? PropertyType.SHUANGKAI :
                        count == -chicangbianhuazhi ? PropertyType.SHUANGPING :
                        chicangbianhuazhi > 0 ? PropertyType.KONGKAI :
                                chicangbianhuazhi < 0 ? PropertyType.DUOPING : PropertyType.KONGHUAN;
                break;
            default:
                propertyType = PropertyType.DEFAULT;
                break;
        }
        return propertyType;
    }

}

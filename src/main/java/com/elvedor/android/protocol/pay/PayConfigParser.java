/*
 * Loads everything on the first getInstance call, from the app's raw resource; every lookup after
 * that reads the same fixed beans and nothing is ever reloaded. The constructor decodes the whole
 * resource as UTF-8 and fills the beans by reflection. read copies JSON keys into public fields of
 * the same names. readList builds lists and calls read for bean elements, so nested lists of beans
 * are filled recursively.
 */
package com.elvedor.android.protocol.pay;

import android.text.TextUtils;

import com.app.lrlisten.R;
import com.elvedor.android.protocol.pay.configs.Category;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.elvedor.android.protocol.pay.configs.Merchandise;
import com.qd.smreader.ApplicationInit;
import com.qd.smreaderlib.d.ConfigBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付配置: reads the pay config that ships with the app (res/raw/pay_config.json: the merchandise, the
 * pay categories, and the channels with their amounts, rate and unit) into the configs beans, once.
 */
public class PayConfigParser {

    /**
     * Created lazily under the class lock in getInstance, so two threads can't both parse the
     * resource.
     */
    private static PayConfigParser instance;

    private Merchandise merchandise;
    private List<Category> categories;
    private List<Channel> channels;

    public static synchronized PayConfigParser getInstance() {
        if (instance == null) {
            instance = new PayConfigParser();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private PayConfigParser() {
        try (InputStream in = ApplicationInit.appContext.getResources().openRawResource(R.raw.pay_config)) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            merchandise = (Merchandise) read(json.getJSONObject("merchandise"), Merchandise.class);
            categories = (List<Category>) readList(json.getJSONArray("categories"), Category.class);
            channels = (List<Channel>) readList(json.getJSONArray("channels"), Channel.class);
        } catch (Exception e) {
            // Any failure becomes an IllegalStateException: a missing key, bad JSON or a
            // reflection error. The constructor then throws, instance stays null, and the next
            // getInstance call tries again.
            throw new IllegalStateException("pay config unreadable", e);
        }
    }

    /** Fills the public fields of a config bean from the JSON keys of the same names. */
    private static Object read(JSONObject json, Class<?> type) throws Exception {
        // Beans need an accessible no-argument constructor; getFields sees only public fields,
        // inherited ones included.
        Object bean = type.newInstance();
        for (Field field : type.getFields()) {
            // Static fields and keys absent from the JSON are skipped, so such a field keeps the
            // bean's own default.
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                continue;
            }
            // int fields are read with getInt, List fields as lists, and any other field type with
            // getString.
            if (field.getType() == int.class) {
                field.setInt(bean, json.getInt(field.getName()));
            } else if (field.getType() == List.class) {
                // The element type comes from the field's generic declaration. For example, a
                // List<String> field gives String.class, and readList then fills it with plain
                // strings.
                Type item = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                field.set(bean, readList(json.getJSONArray(field.getName()), (Class<?>) item));
            } else {
                field.set(bean, json.getString(field.getName()));
            }
        }
        return bean;
    }

    private static List<?> readList(JSONArray array, Class<?> type) throws Exception {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Element types that extend ConfigBean become beans through read; any other type
            // yields each element as a string.
            list.add(ConfigBean.class.isAssignableFrom(type) ? read(array.getJSONObject(i), type) : array.getString(i));
        }
        return list;
    }

    public Merchandise getMerchandise() {
        return merchandise;
    }

    /** The channel of a category: the first channel whose pay type the category lists; null if none. */
    public Channel getChannelByCategoryCode(String code) {
        for (Category category : categories) {
            // Categories are searched in config order, and a category's pay types in their listed
            // order, so the first match wins. A matching category without channel types is passed
            // over, and the search goes on to later categories.
            if (category.code.equals(code) && category.channelTypes != null) {
                for (String payType : category.channelTypes) {
                    for (Channel channel : channels) {
                        if (payType.equals(channel.payType)) {
                            return channel;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The category codes, in the config's order. */
    public List<String> getCategoryCodes() {
        List<String> codes = new ArrayList<>();
        for (Category category : categories) {
            codes.add(category.code);
        }
        return codes;
    }

    /** 兑换率: merchandise per unit of money; the merchandise's default when the channel has none. */
    public int getRateOfChannel(Channel channel) {
        // The rate is kept as a string and parsed here, so a rate of "10" gives 10. A non-numeric
        // value throws NumberFormatException.
        return Integer.parseInt(TextUtils.isEmpty(channel.rate) ? merchandise.defaultRate : channel.rate);
    }

    public String getUnitOfChannel(Channel channel) {
        // An empty or null channel unit falls back to the merchandise's default unit.
        return TextUtils.isEmpty(channel.unit) ? merchandise.defaultUnit : channel.unit;
    }

    public String getMerchandiseName() {
        return merchandise.name;
    }
}

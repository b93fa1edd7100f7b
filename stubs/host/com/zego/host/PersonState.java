// Stand-in for the user, organisation, order and log services behind the AppDC library (com.zego.appdc.user,
// organization, order, upload): in-memory state beside the accounts of AppDcState.
package com.zego.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Per user: organisation status, edition, meeting minutes and their flow, devices; the companies users
 * apply to; feedback and log uploads received; the product catalogue and the orders placed (no payment
 * ever arrives: every order stays unpaid).
 */
public final class PersonState {

    /** Organisation status of a user: none, application pending, member, application refused. */
    public static final int ORG_NONE = 1, ORG_PENDING = 2, ORG_MEMBER = 4, ORG_REFUSED = 8;
    /** Order status the order service reports; 16 would be paid. */
    public static final int ORDER_UNPAID = 1;

    /** What the server keeps about a user besides the account. */
    public static final class Profile {
        public int orgStatus = ORG_NONE;
        /** The company applied to (pending / refused) or belonged to (member); null for none. */
        public Company company;
        public String department = "";
        public long departmentId;
        /** 1 base (personal), 2 professional, 4 / 8 enterprise. */
        public int edition = 1;
        /** 1 concurrence ports, 2 cloud room. */
        public int mode = 1;
        /** Meeting minutes left. */
        public long conferenceMinutes = 600;
        /** Changes of the minutes, oldest first; the index is the sub_id the client pages by. */
        public final List<Trade> trades = new ArrayList<>();
        public final List<Device> devices = new ArrayList<>();
    }

    public static final class Company {
        public final long id;
        public final String name;
        public final String adminName;
        /** Edition its members get. */
        public int edition = 8;

        Company(long id, String name, String adminName) {
            this.id = id;
            this.name = name;
            this.adminName = adminName;
        }
    }

    /** 1 new-user gift, 2 old-user gift, 3 purchase, 4 consumed. */
    public static final class Trade {
        public final int type;
        public final int deltaMinutes;
        public final String description;
        public final long createTimeMs;

        Trade(int type, int deltaMinutes, String description, long createTimeMs) {
            this.type = type;
            this.deltaMinutes = deltaMinutes;
            this.description = description;
            this.createTimeMs = createTimeMs;
        }
    }

    public static final class Device {
        public final String deviceId;
        public final String name;
        /** 1 Windows, 2 macOS, 4 iOS, 8 Android, 32 Web. */
        public final int platform;
        /** "1" phone, "2" computer. */
        public final String classify;
        public final String systemVersion;
        public final long loginTimeMs;
        public int loginStatus = 1;

        public Device(String deviceId, String name, int platform, String classify, String systemVersion, long loginTimeMs) {
            this.deviceId = deviceId;
            this.name = name;
            this.platform = platform;
            this.classify = classify;
            this.systemVersion = systemVersion;
            this.loginTimeMs = loginTimeMs;
        }
    }

    public static final class Feedback {
        public long userId;
        public int category;
        public String content;
        public String contact;
        public String client;
    }

    public static final class Product {
        public final String id;
        public final int productType;
        public final String name;
        public final int priceYuan;
        public final int purchaseDuration;
        public final int giftDuration;

        Product(String id, int productType, String name, int priceYuan, int purchaseDuration, int giftDuration) {
            this.id = id;
            this.productType = productType;
            this.name = name;
            this.priceYuan = priceYuan;
            this.purchaseDuration = purchaseDuration;
            this.giftDuration = giftDuration;
        }
    }

    public static final class Order {
        public final String orderId;
        public final long userId;
        public final Product product;
        public final int count;
        public int status = ORDER_UNPAID;

        Order(String orderId, long userId, Product product, int count) {
            this.orderId = orderId;
            this.userId = userId;
            this.product = product;
            this.count = count;
        }
    }

    /** Told when the server changes a user's organisation status (the user service pushes it to the client). */
    public interface OrgStatusListener {
        void onOrgStatusChanged(long userId, int status);
    }

    private static final Map<Long, Profile> PROFILES = new HashMap<>();
    private static final Map<String, Company> COMPANIES = new LinkedHashMap<>();
    public static final List<Feedback> feedbacks = new ArrayList<>();
    /** Logs received from the client. */
    public static int logUploads;
    public static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final List<Product> PRODUCTS = new ArrayList<>();
    public static OrgStatusListener orgStatusListener;
    private static long lastCompanyId;
    private static int lastOrderId;

    static {
        PRODUCTS.add(new Product("minutes-100", 1, "100 minutes", 10, 100, 0));
        PRODUCTS.add(new Product("minutes-500", 1, "500 minutes", 45, 500, 50));
        PRODUCTS.add(new Product("minutes-1000", 1, "1000 minutes", 80, 1000, 150));
    }

    private PersonState() {
    }

    static synchronized void reset() {
        PROFILES.clear();
        COMPANIES.clear();
        feedbacks.clear();
        logUploads = 0;
        orders.clear();
        lastCompanyId = 0;
        lastOrderId = 0;
    }

    public static synchronized Profile profile(long userId) {
        Profile p = PROFILES.get(userId);
        if (p == null) {
            p = new Profile();
            PROFILES.put(userId, p);
        }
        return p;
    }

    public static synchronized Company addCompany(String name, String adminName) {
        Company c = new Company(++lastCompanyId, name, adminName);
        COMPANIES.put(name, c);
        return c;
    }

    public static synchronized Company company(String name) {
        return name == null ? null : COMPANIES.get(name);
    }

    /** The company's administrator decides a pending application; the user is told through the push. */
    public static void decideApplication(long userId, boolean approved) {
        Profile p = profile(userId);
        if (p.orgStatus != ORG_PENDING) {
            throw new IllegalStateException("no application pending for " + userId);
        }
        if (approved) {
            p.orgStatus = ORG_MEMBER;
            p.department = p.company.name;
            p.departmentId = p.company.id;
            p.edition = p.company.edition;
        } else {
            p.orgStatus = ORG_REFUSED;
        }
        HostState.log("organisation " + p.company.name + (approved ? " approved " : " refused ") + "user " + userId);
        if (orgStatusListener != null) {
            orgStatusListener.onOrgStatusChanged(userId, p.orgStatus);
        }
    }

    /** Leaves the company (or drops the application): back to the personal edition. */
    public static void leaveCompany(Profile p) {
        p.orgStatus = ORG_NONE;
        p.company = null;
        p.department = "";
        p.departmentId = 0;
        p.edition = 1;
    }

    /** Records a change of the user's minutes (gift, purchase, use). */
    public static synchronized void addTrade(long userId, int type, int deltaMinutes, String description, long timeMs) {
        Profile p = profile(userId);
        p.trades.add(new Trade(type, deltaMinutes, description, timeMs));
        p.conferenceMinutes += deltaMinutes;
    }

    public static List<Product> products() {
        return PRODUCTS;
    }

    public static synchronized Order createOrder(long userId, String productId, int count) {
        for (Product product : PRODUCTS) {
            if (product.id.equals(productId)) {
                Order order = new Order("order-" + (++lastOrderId), userId, product, count);
                orders.put(order.orderId, order);
                return order;
            }
        }
        return null;
    }
}

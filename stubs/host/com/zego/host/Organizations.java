// Stand-in for the organisation data of the AppDC server: companies, their departments and the users
// bound to them (in memory). Accounts themselves stay in AppDcState.
package com.zego.host;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps companies, departments and user memberships in three insertion-ordered maps keyed by id,
 * so lookups of unknown ids give null and re-adding an id replaces the entry; one membership per
 * user means a second bind() moves the user. usersUnder() walks the department tree depth-first,
 * taking each department's direct users before recursing into its children. withOrganization()
 * adds the organisation fields to the passed JSON only when the user's membership names a known
 * company, with "" as the department name when that department id is not stored (such as 0).
 */
public final class Organizations {

    /** Service editions (AccountInfo VERSION_*) and modes (SERVER_MODE_*). */
    public static final int EDITION_BASE = 1, EDITION_FREE = 4, EDITION_NORMAL = 8;
    public static final int MODE_PORTS = 1, MODE_CLOUD_ROOM = 2;

    public static final class Company {
        public final long id;
        public final String name;
        public final int edition;
        public final int mode;

        Company(long id, String name, int edition, int mode) {
            this.id = id;
            this.name = name;
            this.edition = edition;
            this.mode = mode;
        }
    }

    public static final class Department {
        public final long id;
        public final long companyId;
        /** 0 for a top-level department. */
        public final long parentId;
        public final String name;

        Department(long id, long companyId, long parentId, String name) {
            this.id = id;
            this.companyId = companyId;
            this.parentId = parentId;
            this.name = name;
        }
    }

    /** A user bound to a company (organisation status 4). */
    public static final class Member {
        public final long userId;
        public final long companyId;
        public final long departmentId;
        public final boolean admin;

        Member(long userId, long companyId, long departmentId, boolean admin) {
            this.userId = userId;
            this.companyId = companyId;
            this.departmentId = departmentId;
            this.admin = admin;
        }
    }

    private static final Map<Long, Company> COMPANIES = new LinkedHashMap<>();
    private static final Map<Long, Department> DEPARTMENTS = new LinkedHashMap<>();
    private static final Map<Long, Member> MEMBERS = new LinkedHashMap<>();

    private Organizations() {
    }

    public static synchronized Company addCompany(long id, String name, int edition, int mode) {
        Company company = new Company(id, name, edition, mode);
        COMPANIES.put(id, company);
        return company;
    }

    public static synchronized Department addDepartment(long id, long companyId, long parentId, String name) {
        Department department = new Department(id, companyId, parentId, name);
        DEPARTMENTS.put(id, department);
        return department;
    }

    /** Binds a user to a company department (0 = directly under the company). */
    public static synchronized void bind(long userId, long companyId, long departmentId, boolean admin) {
        MEMBERS.put(userId, new Member(userId, companyId, departmentId, admin));
    }

    public static synchronized Member membership(long userId) {
        return MEMBERS.get(userId);
    }

    public static synchronized Company company(long companyId) {
        return COMPANIES.get(companyId);
    }

    public static synchronized Department department(long departmentId) {
        return DEPARTMENTS.get(departmentId);
    }

    /** Company of a user, null for a personal account. */
    public static synchronized Company companyOf(long userId) {
        Member member = MEMBERS.get(userId);
        return member == null ? null : COMPANIES.get(member.companyId);
    }

    /** Departments directly under parentId (0 = the company's top level). */
    public static synchronized List<Department> children(long companyId, long parentId) {
        List<Department> list = new ArrayList<>();
        for (Department d : DEPARTMENTS.values()) {
            if (d.companyId == companyId && d.parentId == parentId) {
                list.add(d);
            }
        }
        return list;
    }

    /** Users directly in a department (0 = directly under the company). */
    public static synchronized List<Long> usersIn(long companyId, long departmentId) {
        List<Long> list = new ArrayList<>();
        for (Member m : MEMBERS.values()) {
            if (m.companyId == companyId && m.departmentId == departmentId) {
                list.add(m.userId);
            }
        }
        return list;
    }

    /** Users in a department and all departments below it. */
    public static synchronized List<Long> usersUnder(long companyId, long departmentId) {
        List<Long> list = new ArrayList<>(usersIn(companyId, departmentId));
        for (Department child : children(companyId, departmentId)) {
            list.addAll(usersUnder(companyId, child.id));
        }
        return list;
    }

    /** The users of a company. */
    public static synchronized List<Long> users(long companyId) {
        List<Long> list = new ArrayList<>();
        for (Member m : MEMBERS.values()) {
            if (m.companyId == companyId) {
                list.add(m.userId);
            }
        }
        return list;
    }

    /** Account info JSON of a user with its organisation part: bound users get status 4, company and service. */
    public static synchronized String withOrganization(long userId, JSONObject accountInfo) {
        Member member = MEMBERS.get(userId);
        Company company = member == null ? null : COMPANIES.get(member.companyId);
        if (company != null) {
            try {
                Department department = DEPARTMENTS.get(member.departmentId);
                accountInfo.put("status", 4)
                        .put("company_id", company.id)
                        .put("company_name", company.name)
                        .put("department_id", member.departmentId)
                        .put("department_name", department == null ? "" : department.name)
                        .put("is_admin", member.admin)
                        .put("service", new JSONObject().put("mode", company.mode).put("edition", company.edition));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return accountInfo.toString();
    }

    static synchronized void reset() {
        COMPANIES.clear();
        DEPARTMENTS.clear();
        MEMBERS.clear();
    }
}

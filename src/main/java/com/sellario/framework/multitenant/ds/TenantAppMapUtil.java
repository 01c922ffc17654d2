/*
 * Tracks, in a process-wide enum singleton, which application codes each tenant code has been
 * granted, as a map from tenant code to a set of app codes. add creates the set on first use.
 * remove deletes the tenant key once its set is empty. hasAuthority tests membership and treats an
 * unknown tenant as having no apps. The map is a plain HashMap, and none of the methods take a
 * lock.
 */
package com.sellario.framework.multitenant.ds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum  TenantAppMapUtil {
    INSTANCE;


    //租户对应的应用code列表
    private Map<String , Set<String>> map = new HashMap<String, Set<String>>();

    /**
     * Returns the live map, so changes made through it affect later add, remove and hasAuthority
     * calls.
     */
    public Map<String, Set<String>> getMap() {
        return map;
    }

    /**
     * 添加租户的应用
     */
    public void add(String tenantCode  , String app){

        Set<String> apps = this.getMap().get(tenantCode);

        if(apps == null){
            // Being a set, it stores a repeated app only once. Adding "ccc" twice for "222" keeps
            // a single "ccc".
            apps  = new HashSet<String>();
        }

        apps.add(app);

        // The put matters only for a newly created set. For an existing set it stores the same
        // object again.
        this.getMap().put(tenantCode, apps);
    }

    /**
     * 移除租户的应用
     */
    public  void remove(String tenantCode  , String app){

        Set<String> apps = this.getMap().get(tenantCode);

        if(apps != null){
            apps.remove(app);
        }

        // Dropping the key once the set is empty keeps the map free of empty entries. For example,
        // removing aaa, bbb and ccc from 111 leaves no 111 key, and hasAuthority then answers
        // false through its null branch.
        if(apps == null || apps.isEmpty()){
            map.remove(tenantCode);
        }else{
            map.put(tenantCode , apps);
        }
    }

    /**
     * 判断该租户是否有权限
     */
    public boolean hasAuthority(String tenantCode  , String app){

        Set<String> apps = this.getMap().get(tenantCode);
        if(apps != null){
            return apps.contains(app);
        }

        return false;

    }



    /**
     * Demo run. The repeated "ccc" for 222 is stored once, the second remove of bbb changes
     * nothing, and 111 disappears from the map after its last app is removed.
     */
    public static void main(String[] args) {


        TenantAppMapUtil.INSTANCE.add("111" , "aaa");
        TenantAppMapUtil.INSTANCE.add("111" , "bbb");
        TenantAppMapUtil.INSTANCE.add("111" , "ccc");

        TenantAppMapUtil.INSTANCE.add("222" , "aaa");
        TenantAppMapUtil.INSTANCE.add("222" , "bbb");
        TenantAppMapUtil.INSTANCE.add("222" , "ccc");
        TenantAppMapUtil.INSTANCE.add("222" , "ccc");

        System.out.println(TenantAppMapUtil.INSTANCE.getMap());

        System.out.println("判断是否有权限 222 bbb :" + TenantAppMapUtil.INSTANCE.hasAuthority("222" , "bbb"));

        System.out.println("删除应用授权 222 bbb :");
        TenantAppMapUtil.INSTANCE.remove("222", "bbb");

        TenantAppMapUtil.INSTANCE.remove("222", "bbb");

        System.out.println("判断是否有权限 222 bbb :" + TenantAppMapUtil.INSTANCE.hasAuthority("222" , "bbb"));


        TenantAppMapUtil.INSTANCE.remove("111", "aaa");
        TenantAppMapUtil.INSTANCE.remove("111", "bbb");
        TenantAppMapUtil.INSTANCE.remove("111", "ccc");

        System.out.println("删除应用授权 111 后:" + TenantAppMapUtil.INSTANCE.getMap());

        System.out.println("判断是否有权限 111 bbb :" + TenantAppMapUtil.INSTANCE.hasAuthority("111" , "bbb"));
    }
}

/*
 * Holds one group's id, name, logo, counter, member count and introduction as strings, set
 * together by the six-argument constructor and then read or changed through getters and setters.
 */
package com.miravia.appplatform.jiangnan.bean;

public class GroupInfo {
    private String GroupId;
    private String Name;
    private String Logo;
    private String Counter;//自定义群标号
    /**
     * Kept as a String rather than a number, so callers must parse it before comparing or adding
     * counts.
     */
    private String Number;//群内已有人数
    private String Introduce;

    /**
     * Arguments map to fields in declaration order, and there is no no-argument constructor.
     */
    public GroupInfo(String groupId, String name, String logo, String counter, String number, String introduce) {
        GroupId = groupId;
        Name = name;
        Logo = logo;
        Counter = counter;
        Number = number;
        Introduce = introduce;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getCounter() {
        return Counter;
    }

    public void setCounter(String counter) {
        Counter = counter;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public void setIntroduce(String introduce) {
        Introduce = introduce;
    }
}

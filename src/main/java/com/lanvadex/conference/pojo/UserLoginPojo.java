/*
 * Carries the data gathered for one login as a mutable holder: a login name and an imsi value,
 * plus lists of conferences, attendees, modules and agenda alarms. Each setter stores the given
 * list reference as it is, so later changes to a passed list show through the getters.
 */
package com.lanvadex.conference.pojo;

import java.util.List;

public class UserLoginPojo {
    private String imsi;
    // 用户登录名称
    private String loginId;
    // 大会信息
    private List<ConferencePojo> conferencePojos;
    // 参会人信息
    private List<UserPojo> userPojos;
    // 模块信息
    private List<ModulePojo> modulesPojos;
    // 闹钟信息
    private List<AgendaAlarmPojo> agendaAlarmList;

    public UserLoginPojo(){}

    /**
     * Fills every field except agendaAlarmList, which stays null until setAgendaAlarmList is
     * called; the no-arg constructor leaves all six fields null.
     */
    public UserLoginPojo(String imsi, String loginId, List<ConferencePojo> conferencePojos, List<UserPojo> userPojos, List<ModulePojo> modulesPojos){
        this.imsi = imsi;
        this.loginId = loginId;
        this.conferencePojos = conferencePojos;
        this.userPojos = userPojos;
        this.modulesPojos = modulesPojos;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public List<ConferencePojo> getConferencePojos() {
        return conferencePojos;
    }

    public void setConferencePojos(List<ConferencePojo> conferencePojos) {
        this.conferencePojos = conferencePojos;
    }

    public List<UserPojo> getUserPojos() {
        return userPojos;
    }

    public void setUserPojos(List<UserPojo> userPojos) {
        this.userPojos = userPojos;
    }

    public List<ModulePojo> getModulesPojos() {
        return modulesPojos;
    }

    public void setModulesPojos(List<ModulePojo> modulesPojos) {
        this.modulesPojos = modulesPojos;
    }

    /**
     * Returns null when only a constructor has run, since neither constructor sets this list.
     */
    public List<AgendaAlarmPojo> getAgendaAlarmList() {
        return agendaAlarmList;
    }

    public void setAgendaAlarmList(List<AgendaAlarmPojo> agendaAlarmList) {
        this.agendaAlarmList = agendaAlarmList;
    }

}

package com.zendavel.qmanagerhd.common;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServer;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;

import org.junit.After;
import org.junit.Before;

import java.util.HashMap;

import standin.nas.StandInNas;

/** The stand-in NAS in-process, ManagerAPI logged in to it as admin, and a ResultController on it. */
public abstract class PrivilegeNasTestBase {
    protected StandInNas nas;
    protected ManagerAPI api;
    protected ResultController controller;
    protected final HTTPRequestConfigDataStructure ctx = new HTTPRequestConfigDataStructure();

    /** Holds what the listener was handed (the calls hand it in the caller's thread). */
    protected static final class Answer implements ResultEventListener {
        int event = -1;
        HashMap<String, Object> result;

        @Override
        public void executeFinished(int event, HashMap<String, Object> result) {
            this.event = event;
            this.result = result;
        }
    }

    @Before
    public void logIn() throws Exception {
        nas = new StandInNas().start(0);
        Context context = RuntimeEnvironment.getApplication();
        QtsHttpServer server = new QtsHttpServer(new QtsHttpServerInfo(nas.host(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false, "nas", "id", false), context);
        server.setSystemPortNum(nas.port());
        api = new ManagerAPI(context, null);
        api.initSystemLogin(server, new QBW_CommandResultController(), new QtsHttpCancelController());
        controller = new ResultController(context, nas.host(), nas.port(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false);
    }

    @After
    public void stopNas() {
        nas.stop();
    }

    /** A local user made through createUser with the defaults of the create screen. */
    protected void createUser(String name, String password) {
        HTTPRequestConfigDataStructure.CreateUserCTX user = ctx.getCreateUserCTXInstance();
        user.UserName = name;
        user.PWD = password;
        api.createUser(null, new Answer(), user);
    }

    protected boolean logged(String text) {
        synchronized (nas.events) {
            return nas.events.stream().anyMatch(e -> e.get("desc").contains(text));
        }
    }
}

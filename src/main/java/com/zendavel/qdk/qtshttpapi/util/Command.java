package com.zendavel.qdk.qtshttpapi.util;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;

/**
 * The nassystem Command with the execute forms HelperFunction calls: the method name (GET only,
 * as the plain execute sends) and a command result controller that is told a cancel or a failed
 * connection.
 */
public class Command extends com.zendavel.qdk.qtshttpapi.nassystem.Command
{
	public Command(Context _context, String _command, int _timeout)
	{
		super(_context, _command, _timeout);
	}

	public String[] execute(String method, QBW_CommandResultController cmdResController)
	{
		return execute(method, true, cmdResController);
	}

	public String[] execute(String method, boolean returnResult, QBW_CommandResultController cmdResController)
	{
		if (cmdResController != null && cmdResController.isCancelled())
			return new String[]{ null, null };
		String[] states = execute();
		if (cmdResController != null && !String.valueOf(STATE_RESULT_OK).equals(states[0]))
			cmdResController.setErrorCode(Integer.parseInt(states[0]));
		if (!returnResult)
			states[1] = null;
		return states;
	}
}

/*
 * Queues package commands with their parameter arrays in two parallel lists and sends them all in
 * one batch RPC for the current user.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageOperationHandler
{
	private List<String>	_commands	= new ArrayList<String>();
	private List<Object[]>	_params		= new ArrayList<Object[]>();

	public void addOperation(String command, Object[] param)
	{
		_commands.add(command);
		_params.add(param);
	}

	public void resetOperation()
	{
		_commands.clear();
		_params.clear();
	}

	/**
	 * Index i of commands pairs with index i of params; sending keeps both lists, so
	 * resetOperation must start the next batch.
	 */
	public void FormatAndSendRequest()
	{
		String[] commands = new String[_commands.size()];
		for(int i = 0; i < commands.length; i++)
		{
			commands[i] = _commands.get(i);
		}
		Object[] params = new Object[_params.size()];
		for(int i = 0; i < params.length; i++)
		{
			params[i] = _params.get(i);
		}
		RpcClient.getInstance().batchPackageOperation(UserInfo.getInstance().getUserId(), commands, params);
	}

	public boolean hasOperation()
	{
		return _commands.size() > 0;
	}
}

/*
 * Finds other machines on the local IPv4 subnet and tells whether a host address belongs to one of
 * this machine's networks. getConnectedComputers takes the first dotted-quad address of an active
 * non-virtual interface, replaces its last byte with each value from 1 to 254, and hands every
 * address to a PingThread on a pool of 15 workers. Each worker runs the system ping command. When
 * the host replies, the worker keeps a name only if FileUtility finds top-level network
 * directories on that host, and it prefers the NetBIOS name over the DNS name. The static
 * initializer fills a set of address prefixes once at class load, and isOnLocalNetwork matches
 * host addresses against that set.
 */
package com.mivalix.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jcifs.netbios.NbtAddress;

import org.apache.log4j.Logger;

public class NetworkUtility
{
	private static Logger sLogger = Logger.getLogger(NetworkUtility.class);

	private NetworkUtility()
	{
	}

	/**
	 * Probes one address. getName stays null unless the host answered the ping and exposed at
	 * least one top-level network directory, and any exception during the lookup also leaves it
	 * null.
	 */
	private static class PingThread implements Runnable
	{

		private byte[] mIp = new byte[4];
		private String mName;

		/**
		 * Copies the first four bytes because the caller reuses and overwrites one array for every
		 * address it submits.
		 */
		public PingThread(final byte[] aIp)
		{
			for (int i = 0; i < 4; i++)
			{
				mIp[i] = aIp[i];
			}
		}

		@Override
		public void run()
		{
			// Masking with 0xFF turns signed bytes into 0-255, so a byte of -64 prints as 192.
			String aIP = (mIp[0] & 0xFF) + "." + (mIp[1] & 0xFF) + "." + (mIp[2] & 0xFF) + "." + (mIp[3] & 0xFF);
			if (ping(aIP))
			{
				try
				{
					InetAddress address = InetAddress.getByAddress(mIp);
					List<String> aDirs = FileUtility.getTopLevelNetworkDirectories(address.getHostName(), false);
					NbtAddress[] aNetBiosAddresses = NbtAddress.getAllByAddress(aIP);
					if (aDirs.size() > 0)
					{
						if (aNetBiosAddresses != null && aNetBiosAddresses.length > 0)
						{
							mName = aNetBiosAddresses[0].getHostName();
						}
						else
						{
							mName = address.getHostName();
						}
					}
				}
				catch (Exception e)
				{
				}

			}
		}

		public String getName()
		{
			return mName;
		}
	}

	public static List<String> getConnectedComputers()
	{
		try
		{
			InetAddress localhost = getLocalAddress();
			List<String> aComputers = new ArrayList<String>();
			if (localhost != null)
			{
				// Fifteen workers bound how many ping processes run at once across the 254
				// addresses.
				ExecutorService aPool = Executors.newFixedThreadPool(15);

				List<PingThread> aThreads = new ArrayList<PingThread>();
				byte[] ip = localhost.getAddress();
				for (int i = 1; i <= 254; i++)
				{
					ip[3] = (byte) i;
					PingThread aCommand = new PingThread(ip);
					aThreads.add(aCommand);
					aPool.execute(aCommand);
				}
				// shutdown lets the queued tasks finish, and the empty loop then waits until all
				// of them have ended, so each getName below reads a completed result.
				aPool.shutdown();
				while (!aPool.isTerminated())
				{
				}
				for (PingThread aThread : aThreads)
				{
					if (aThread.getName() != null)
					{
						// The two leading backslashes give a UNC-style name such as \\HOST.
						aComputers.add("\\\\" + aThread.getName());
					}
				}
			}
			return aComputers;
		}
		catch (Exception e)
		{
			// Socket failures from the interface lookup surface as an unchecked exception.
			throw new RuntimeException(e);
		}

	}

	/**
	 * Filled only by the static block below and read by isOnLocalNetwork. It holds "localhost",
	 * whole loopback addresses and network prefixes.
	 */
	private static Collection<String> sIpAddressPrefixes = new HashSet<String>();
	/**
	 * Matches only the full eight-group lowercase form, and group 1 is the first four groups with
	 * their trailing colon.
	 */
	private static Pattern sIpv6Pattern = Pattern.compile("(([0-9a-f]{1,4}:){4})(([0-9a-f]{1,4}:){3})([0-9a-f]{1,4})");
	private static Pattern sIpv4Pattern = Pattern.compile("(([0-9]{1,3}\\.){3})([0-9]{1,3})");
	private static Pattern IP_MATCH;
	/**
	 * Runs after the fields above because static initializers execute in source order, so the
	 * logger and patterns already exist here. A SocketException ends the scan and keeps whatever
	 * prefixes were already added.
	 */
	static
	{
		try
		{
			sLogger.info("Local IP Address Prefixes");
			sIpAddressPrefixes.add("localhost");
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements())
			{
				Enumeration<InetAddress> ee = e.nextElement().getInetAddresses();
				while (ee.hasMoreElements())
				{
					InetAddress i = ee.nextElement();
					String aHostAddress = i.getHostAddress();
					StringBuffer msg = new StringBuffer();
					msg.append("Address: " + aHostAddress);
					if (!i.isLoopbackAddress())
					{
						if (i instanceof Inet6Address)
						{
							Matcher m = sIpv6Pattern.matcher(aHostAddress);
							if (m.matches())
							{
								sIpAddressPrefixes.add(m.group(1));
								msg.append(" -> IP6: " + aHostAddress + " -> added " + m.group(1));
							}
						}
						else if (i instanceof Inet4Address)
						{
							Matcher m = sIpv4Pattern.matcher(aHostAddress);
							if (m.matches())
							{
								sIpAddressPrefixes.add(m.group(1));
								msg.append(" -> IP4: " + aHostAddress + " -> added " + m.group(1));
							}
						}
					}
					else
					{
						sIpAddressPrefixes.add(aHostAddress);
						msg.append(" -> added");
					}
					sLogger.info(msg);
				}
			}
		}
		catch (SocketException e)
		{

		}

		IP_MATCH = Pattern.compile("^(?:\\d{1,3}\\.){3}\\d{1,3}$");
	}

	public static boolean isOnLocalNetwork(String aHostAddress)
	{
		if (aHostAddress != null)
		{
			for (String aPrefix : sIpAddressPrefixes)
			{
				if (aHostAddress.startsWith(aPrefix))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first dotted-quad address on an interface that is up, not virtual, not loopback
	 * and whose display name does not contain "virtual" in any letter case. It returns null when
	 * no interface qualifies, and the interfaces are checked in the order the platform enumerates
	 * them.
	 */
	private static InetAddress getLocalAddress() throws SocketException
	{
		Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
		while (e.hasMoreElements())
		{
			NetworkInterface ni = e.nextElement();
			if (ni.isUp() && !ni.isVirtual() && !ni.isLoopback() && ni.getDisplayName() != null
					&& !ni.getDisplayName().toLowerCase().contains("virtual"))
			{
				Enumeration<InetAddress> k = ni.getInetAddresses();
				while (k.hasMoreElements())
				{
					InetAddress kk = k.nextElement();
					if (IP_MATCH.matcher(kk.getHostAddress()).find())
					{
						return kk;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sends one echo request with a 500 ms wait, using Windows-style ping options, and treats the
	 * host as up only if some output line contains "(0% loss". Both output streams are read to the
	 * end before returning, and the finally block then closes them and destroys the process. A
	 * failure to start the command becomes a RuntimeException.
	 */
	private static boolean ping(String aIP)
	{
		try
		{
			boolean r = false;
			List<String> commands = new ArrayList<String>();
			commands.add("ping");
			commands.add("-n");
			commands.add("1");
			commands.add("-w");
			commands.add("500");
			commands.add(aIP);
			String s = null;
			ProcessBuilder pb = new ProcessBuilder(commands);
			Process process = pb.start();
			try
			{
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));

				BufferedReader stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));

				// read the output from the command
				while ((s = stdInput.readLine()) != null)
				{
					if (s.contains("(0% loss"))
					{
						r = true;
					}
				}

				// read any errors from the attempted command
				while ((s = stdError.readLine()) != null)
				{
				}
				return r;
			}
			finally
			{
				process.getInputStream().close();
				process.getErrorStream().close();
				process.getOutputStream().close();
				process.destroy();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}

	}
}

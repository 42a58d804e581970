/*
 * Gives static access to the beans of one Spring application context, held by a private singleton.
 * The context is built from config/spring.xml on the classpath at the first lookup, unless one was
 * injected earlier with setConfigurableApplicationContext. close shuts the context down and clears
 * it, so a later lookup builds a new one.
 */
package com.mivalix.common;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.Assert;

public class ObjectFactory {

	private static ObjectFactory sInstance = new ObjectFactory();

	private ConfigurableApplicationContext mContext;

	private ObjectFactory()
	{

	}

	public static <T> T lookup(Class<T> aClass)
	{
		return sInstance.getBeanByType(aClass);
	}

	public static <T> T lookup(String aName)
	{
		return sInstance.getBeanByName(aName);
	}
	private <T> T getBeanByType(Class<T> aClass)
	{
		Assert.notNull(aClass);
		String[] aNames = getContext().getBeanNamesForType(aClass);
		Assert.notNull(aNames);
		// A lookup by type fails with IllegalArgumentException unless exactly one bean name
		// matches the type.
		Assert.isTrue(aNames.length == 1);
		return (T) getContext().getBean(aNames[0]);
	}
	private <T> T getBeanByName(String aName)
	{
		Assert.notNull(aName);
		return (T) getContext().getBean(aName);
	}
	private ApplicationContext getContext()
	{
		if (mContext == null)
		{
			mContext = new ClassPathXmlApplicationContext("config/spring.xml");
		}
		return mContext;
	}
	public static void close()
	{
		if (sInstance != null)
		{
			if (sInstance.mContext != null)
			{
				sInstance.mContext.close();
				sInstance.mContext = null;
			}
		}
	}
	public static void setConfigurableApplicationContext(ConfigurableApplicationContext aConfigurableApplicationContext)
	{
		sInstance.mContext = aConfigurableApplicationContext;
	}
}

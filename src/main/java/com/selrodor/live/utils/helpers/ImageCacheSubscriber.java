/*
 * Subscribes to a Fresco disk-cache prefetch and releases a waiting thread when the prefetch ends.
 * Each terminal callback counts the shared latch down once.
 */
package com.selrodor.live.utils.helpers;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

import java.util.concurrent.CountDownLatch;

final class ImageCacheSubscriber implements DataSubscriber<Void>
{
	final String url;
	final CountDownLatch latch;

	ImageCacheSubscriber( final String url,
						  final CountDownLatch latch )
	{
		this.url = url;
		this.latch = latch;
	}

	@Override
	public void onCancellation( final DataSource<Void> dataSource )
	{
		// Cancellation only counts down. The data source is not closed here, unlike failure and
		// new result.
		latch.countDown();
	}

	@Override
	public void onFailure( final DataSource<Void> dataSource )
	{
		dataSource.close();
		latch.countDown();
	}

	@Override
	public void onNewResult( final DataSource<Void> dataSource )
	{
		dataSource.close();
		latch.countDown();
	}

	/**
	 * Progress is ignored, because the waiter only cares that the prefetch has ended.
	 */
	@Override
	public void onProgressUpdate( final DataSource<Void> dataSource )
	{
	}
}

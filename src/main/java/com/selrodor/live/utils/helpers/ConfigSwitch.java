/*
 * Turns a "download finished" flag into a data stream for use with switchMap. A true flag fetches
 * from a new repository, and a false flag yields an empty live value.
 */
package com.selrodor.live.utils.helpers;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.repository.CueDataRepository;

final class ConfigSwitch implements Function<Boolean, LiveData<CUEData>>
{
	final Context context;

	ConfigSwitch( final Context context )
	{
		this.context = context;
	}

	@Override
	public LiveData<CUEData> apply( @NonNull final Boolean loaded )
	{
		// The MutableLiveData is created with no value and no other reference, so observers of the
		// switched stream receive nothing until a later true flag swaps the source.
		return loaded ? new CueDataRepository( context ).fetchData() : new MutableLiveData<>();
	}
}

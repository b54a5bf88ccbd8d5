package com.melvovex.workoutplayer

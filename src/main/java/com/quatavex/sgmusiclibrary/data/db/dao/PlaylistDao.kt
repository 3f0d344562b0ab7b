package com.quatavex.sgmusiclibrary.data.db.dao

import androidx.room.Dao

@Dao
interface PlaylistDao

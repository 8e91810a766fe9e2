#!/usr/bin/env python3
"""Writes src/main/res/raw/junk2, the SQLite database that CacheDbHelper copies and reads.

Tables (as CacheDbHelper queries them):
  cache(path BLOB, package_name TEXT, action_type INTEGER)
  ad_residue(path BLOB, package_name TEXT, app_name TEXT, file_type INTEGER, desc TEXT)
Each path is relative to the shared storage root and stored AES/CBC/PKCS5-encrypted with the key
of CipherKeys.deriveKey() and the IV CipherKeys.ivBytes, which is the form AesDecryptor reads.
file_type 0 marks an ad folder, any other value the leftovers of an app.
usage: python3 tools/make_junk2.py [out]   (needs the 'cryptography' package)
"""
import os
import sqlite3
import sys

from cryptography.hazmat.primitives import padding
from cryptography.hazmat.primitives.ciphers import Cipher, algorithms, modes

# CipherKeys.deriveKey(): 0x7F minus each stored key byte (all 0), then byte 4 set to 'h'
KEY = bytearray(0x7F - b for b in bytes(16))
KEY[4] = ord('h')
KEY = bytes(KEY)
IV = bytes([0x08, 0x08, 0x23, 0x34, 0x24, 0x39, 0x58, 0x65,
            0x76, 0x28, 0x72, 0x49, 0x15, 0x38, 0x74, 0x2B])

CACHE = [
    ("UCDownloads/cache", "com.UCMobile.intl", 0),
    ("netease/cloudmusic/Cache", "com.netease.cloudmusic", 0),
    ("baidu/searchbox/img_cache", "com.baidu.searchbox", 0),
    ("Android/data/com.facebook.katana/files/video-cache", "com.facebook.katana", 0),
    ("Musically/cache", "com.zhiliaoapp.musically", 0),
]
AD_RESIDUE = [
    ("mobvista", "", "", 0, "Mintegral ad cache"),
    ("applovin", "", "", 0, "AppLovin ad cache"),
    ("ByteDownload", "", "", 0, "Pangle ad downloads"),
    ("Telegram", "org.telegram.messenger", "Telegram", 1, "Telegram downloads"),
    ("Snapchat", "com.snapchat.android", "Snapchat", 1, "Snapchat leftovers"),
    ("kwai", "com.kwai.video", "Kwai", 1, "Kwai leftovers"),
]


def enc(path):
    padder = padding.PKCS7(128).padder()
    data = padder.update(path.encode("utf-8")) + padder.finalize()
    e = Cipher(algorithms.AES(KEY), modes.CBC(IV)).encryptor()
    return e.update(data) + e.finalize()


def main():
    out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(
        os.path.dirname(__file__), "..", "src", "main", "res", "raw", "junk2")
    if os.path.exists(out):
        os.remove(out)
    db = sqlite3.connect(out)
    db.execute("CREATE TABLE android_metadata (locale TEXT)")
    db.execute("INSERT INTO android_metadata VALUES ('en_US')")
    db.execute("CREATE TABLE cache (path BLOB, package_name TEXT, action_type INTEGER)")
    db.execute("CREATE TABLE ad_residue (path BLOB, package_name TEXT, app_name TEXT,"
               " file_type INTEGER, desc TEXT)")
    db.executemany("INSERT INTO cache VALUES (?, ?, ?)",
                   [(enc(p), pkg, t) for p, pkg, t in CACHE])
    db.executemany("INSERT INTO ad_residue VALUES (?, ?, ?, ?, ?)",
                   [(enc(p), pkg, app, ft, d) for p, pkg, app, ft, d in AD_RESIDUE])
    db.execute("PRAGMA user_version = 2")
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    main()

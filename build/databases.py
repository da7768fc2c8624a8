#!/usr/bin/env python3
"""Builds the SQLite assets DATAFirst and DS from the SQL text in src/main/data.

Usage: python3 build/databases.py OUT_DIR
"""
import os
import sqlite3
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def build(name, out_dir):
    path = os.path.join(out_dir, name)
    if os.path.exists(path):
        os.remove(path)
    with open(os.path.join(ROOT, "src", "main", "data", name + ".sql"), encoding="utf-8") as f:
        script = f.read()
    db = sqlite3.connect(path)
    db.executescript(script)
    db.commit()
    db.close()


if __name__ == "__main__":
    out_dir = sys.argv[1]
    os.makedirs(out_dir, exist_ok=True)
    for name in ("DATAFirst", "DS"):
        build(name, out_dir)

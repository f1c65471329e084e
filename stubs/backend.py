#!/usr/bin/env python3
"""Ersatz für das Backend des Players, das hier nicht zu haben ist (kein Code des echten Servers).

Beantwortet die Anfragen, die die App stellt, aus einer JSON-Datendatei (Betreiber, Standorte,
Bildschirme, Playlists), die bei jeder Anfrage neu gelesen und bei Änderungen zurückgeschrieben wird:
  POST /intern/anlagen/api/bildschirm.php          verknuepfeBildschirm=1 | bildschirmAktualisieren=1
  POST /intern/anlagen/api/player_bildschirm.php   bildschirmVerknuepfungAufheben=1
  GET  /intern/anlagen/api/screen.phpplaylists/ID  Inhalt der Playlist ID
  GET  <standort-url>/inhalte/...                  Platzhalter-Medien aus stubs/inhalte
Aufruf: python3 stubs/backend.py [--port 8089] [--daten stubs/daten.json]
"""
import argparse
import json
import os
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

API = "/intern/anlagen/api/"
INHALTE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "inhalte")


def finde(liste, **bedingung):
    return next((e for e in liste if all(e.get(k) == v for k, v in bedingung.items())), None)


class Backend(BaseHTTPRequestHandler):
    daten_datei = None

    def lade(self):
        with open(self.daten_datei, encoding="utf-8") as f:
            return json.load(f)

    def speichere(self, daten):
        with open(self.daten_datei, "w", encoding="utf-8") as f:
            json.dump(daten, f, ensure_ascii=False, indent=2)

    def antworte(self, code, text, typ="application/json; charset=utf-8"):
        body = text if isinstance(text, bytes) else text.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", typ)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def json(self, objekt):
        self.antworte(200, json.dumps(objekt, ensure_ascii=False))

    def do_POST(self):
        laenge = int(self.headers.get("Content-Length", 0))
        p = {k: v[0] for k, v in urllib.parse.parse_qs(self.rfile.read(laenge).decode("utf-8")).items()}
        daten = self.lade()
        if self.path == API + "bildschirm.php" and p.get("verknuepfeBildschirm") == "1":
            self.verknuepfe(daten, p)
        elif self.path == API + "bildschirm.php" and p.get("bildschirmAktualisieren") == "1":
            self.bildschirm_daten(daten, p.get("bildschirmID"))
        elif self.path == API + "player_bildschirm.php" and p.get("bildschirmVerknuepfungAufheben") == "1":
            self.hebe_auf(daten, p.get("bildschirmID"))
        else:
            self.antworte(404, json.dumps({"status": "9", "nachricht": "Unbekannte Anfrage"}))

    def verknuepfe(self, daten, p):
        # Der Betreiber hat den Bildschirm verknüpft, wenn er das angezeigte Token (die ersten 5 Zeichen von G_ID) trägt
        bildschirm = finde(daten["bildschirme"], token=p.get("G_ID", "")[:5]) if len(p.get("G_ID", "")) >= 5 else None
        if bildschirm is None:
            self.json({"status": "1", "nachricht": "Der Bildschirm wurde noch nicht verknüpft"})
            return
        bildschirm["G_ID"] = p["G_ID"]
        bildschirm["version"] = p.get("version", "")
        self.speichere(daten)
        self.json({"status": "0", "bildschirmID": bildschirm["id"]})

    def bildschirm_daten(self, daten, bildschirm_id):
        bildschirm = finde(daten["bildschirme"], id=bildschirm_id)
        if bildschirm is None or not bildschirm.get("token"):
            self.json({"status": "1", "nachricht": "Der Bildschirm ist nicht verknüpft"})
            return
        standort = finde(daten["standorte"], id=bildschirm["standortID"])
        betreiber = finde(daten["betreiber"], id=standort["betreiberID"])
        playlist = finde(daten["playlists"], id=bildschirm["playlist"])
        url = standort["url"]
        if url.startswith("/"):
            url = "http://" + self.headers["Host"] + url
        self.json({"status": "0", "sqlAntwort": {
            "betreiberID": betreiber["id"], "betreiberEmail": betreiber["email"],
            "betreiberFirmenname": betreiber["firmenname"], "betreiberName": betreiber["name"],
            "standortID": standort["id"], "standortName": standort["name"],
            "standortAdresse": standort["adresse"], "standortURL": url,
            "id": bildschirm["id"], "geraetBezeichnung": bildschirm["bezeichnung"],
            "geraetPlaylist": playlist["name"], "playlistInhalt": json.dumps(playlist["inhalt"], ensure_ascii=False),
            "geraetZyklen": bildschirm["zyklen"], "geraetWerbebildschirm": bildschirm["werbebildschirm"],
            "erstellt_am": bildschirm["erstellt_am"], "geaendert_am": bildschirm["geaendert_am"],
            "geraetAusrichtung": bildschirm["ausrichtung"]}})

    def hebe_auf(self, daten, bildschirm_id):
        bildschirm = finde(daten["bildschirme"], id=bildschirm_id)
        if bildschirm is None or not bildschirm.get("token"):
            self.json({"status": "1", "nachricht": "Der Bildschirm ist nicht bekannt oder nicht verknüpft."})
            return
        bildschirm["token"] = None
        bildschirm["G_ID"] = None
        self.speichere(daten)
        self.json({"status": "0"})

    def do_GET(self):
        daten = self.lade()
        pfad = urllib.parse.unquote(self.path)
        if pfad.startswith(API + "screen.phpplaylists/"):
            playlist = finde(daten["playlists"], id=pfad[len(API + "screen.phpplaylists/"):])
            if playlist:
                self.json(playlist["inhalt"])
                return
        for standort in daten["standorte"]:
            basis = urllib.parse.urlparse(standort["url"]).path + "/inhalte/"
            datei = os.path.join(INHALTE, pfad[len(basis):])
            if pfad.startswith(basis) and os.path.isfile(datei):
                with open(datei, "rb") as f:
                    self.antworte(200, f.read(), "image/png" if datei.endswith(".png") else "video/mp4")
                return
        self.antworte(404, "nicht gefunden", "text/plain")


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--daten", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "daten.json"))
    args = parser.parse_args()
    Backend.daten_datei = args.daten
    ThreadingHTTPServer(("127.0.0.1", args.port), Backend).serve_forever()


if __name__ == "__main__":
    main()

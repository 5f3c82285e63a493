#!/usr/bin/env python3
"""Makes the stand-in server's placeholder media in files/: small PNGs (one solid shape each,
colours that tell them apart) and, with sox, short Vorbis tones for audios and the live stream.
Run from this folder: python3 make-placeholders.py"""
import os, struct, subprocess, zlib

# name: (background, shape colour, shape)
IMAGES = {
    "evento1": ("#FFF3E0", "#E65100", "circle"), "evento2": ("#E8F5E9", "#1B5E20", "square"),
    "evento3": ("#E3F2FD", "#0D47A1", "triangle"),
    "programa1": ("#FCE4EC", "#880E4F", "circle"), "programa2": ("#F3E5F5", "#4A148C", "square"),
    "programa3": ("#EDE7F6", "#311B92", "triangle"), "programa4": ("#E0F7FA", "#006064", "circle"),
    "programa5": ("#FFFDE7", "#F57F17", "square"),
    "cancion1": ("#212121", "#FFEB3B", "circle"), "cancion2": ("#212121", "#00E5FF", "square"),
    "cancion3": ("#212121", "#FF4081", "triangle"),
    "colaborador1": ("#ECEFF1", "#37474F", "circle"), "colaborador2": ("#EFEBE9", "#4E342E", "circle"),
    "colaborador3": ("#F1F8E9", "#33691E", "square"), "colaborador4": ("#E8EAF6", "#1A237E", "square"),
    "podcast1": ("#FFEBEE", "#B71C1C", "triangle"), "podcast2": ("#E0F2F1", "#004D40", "triangle"),
    "video1": ("#000000", "#FF1744", "triangle"), "video2": ("#000000", "#76FF03", "triangle"),
    "noticia1": ("#FAFAFA", "#D50000", "square"), "noticia2": ("#FAFAFA", "#2962FF", "circle"),
    "noticia3": ("#FAFAFA", "#00C853", "triangle"),
    "promo1": ("#FFF8E1", "#FF6F00", "circle"), "promo2": ("#E1F5FE", "#01579B", "square"),
    "duelo1": ("#FFCDD2", "#C62828", "circle"), "duelo2": ("#BBDEFB", "#1565C0", "circle"),
    "menu_inicio": ("#C62828", "#FFFFFF", "square"), "menu_noticias": ("#C62828", "#FFFFFF", "circle"),
    "menu_programacion": ("#C62828", "#FFFFFF", "triangle"), "menu_musica": ("#283593", "#FFFFFF", "circle"),
    "menu_eventos": ("#283593", "#FFFFFF", "square"), "menu_podcast": ("#283593", "#FFFFFF", "triangle"),
    "menu_videos": ("#2E7D32", "#FFFFFF", "triangle"), "menu_colaboradores": ("#2E7D32", "#FFFFFF", "circle"),
    "menu_buzon": ("#2E7D32", "#FFFFFF", "square"), "menu_never_alone": ("#6A1B9A", "#FFFFFF", "circle"),
    "menu_alarmas": ("#6A1B9A", "#FFFFFF", "square"), "menu_mas": ("#6A1B9A", "#FFFFFF", "triangle"),
    "menu_top_ten": ("#EF6C00", "#FFFFFF", "circle"), "menu_lanzamientos": ("#EF6C00", "#FFFFFF", "square"),
    "menu_configuracion": ("#424242", "#FFFFFF", "circle"),
}
SIZE = 96


def rgb(colour):
    return bytes(int(colour[i:i + 2], 16) for i in (1, 3, 5))


def inside(shape, x, y):
    c, r = SIZE / 2, SIZE * 0.34
    if shape == "circle":
        return (x - c) ** 2 + (y - c) ** 2 <= r * r
    if shape == "square":
        return abs(x - c) <= r and abs(y - c) <= r
    return c - r <= y <= c + r and abs(x - c) <= (y - (c - r)) / 2  # triangle, point up


def png(background, colour, shape):
    rows = b"".join(b"\0" + b"".join(rgb(colour) if inside(shape, x, y) else rgb(background)
                                     for x in range(SIZE)) for y in range(SIZE))
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", SIZE, SIZE, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


os.makedirs("files", exist_ok=True)
for name, spec in IMAGES.items():
    with open(os.path.join("files", name + ".png"), "wb") as out:
        out.write(png(*spec))
# tones: tono (440 Hz) for audios and streams, alarma (880 Hz) for the alarm sounds
for name, freq in (("tono", 440), ("alarma", 880)):
    subprocess.run(["sox", "-n", "-r", "22050", "-c", "1", os.path.join("files", name + ".ogg"),
                    "synth", "2", "sine", str(freq), "vol", "0.5"], check=True)
